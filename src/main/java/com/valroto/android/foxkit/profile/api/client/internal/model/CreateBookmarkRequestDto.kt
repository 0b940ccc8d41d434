/*
 * Request body for creating a bookmark; Gson writes videoId under the key id and bookmarkTime
 * under bookmark.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null.
 */
internal data class CreateBookmarkRequestDto(
    @SerializedName("id")
    val videoId: String? = null,
    @SerializedName("bookmark")
    val bookmarkTime: Float? = null,
    @SerializedName("format")
    val format: String? = null,
    @SerializedName("platform")
    val platform: String? = null,
    @SerializedName("percentWatched")
    val percentWatched: Int? = null
)
