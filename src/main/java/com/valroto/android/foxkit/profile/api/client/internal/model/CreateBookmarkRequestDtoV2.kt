/*
 * Second bookmark request body, which sends videoId under the key uID and has no percentWatched
 * field, unlike CreateBookmarkRequestDto.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class CreateBookmarkRequestDtoV2(
    @SerializedName("uID")
    val videoId: String? = null,
    @SerializedName("bookmark")
    val bookmarkTime: Float? = null,
    @SerializedName("format")
    val format: String? = null,
    @SerializedName("platform")
    val platform: String? = null
)
