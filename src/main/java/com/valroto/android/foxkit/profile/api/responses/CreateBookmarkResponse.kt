/*
 * Maps a bookmark-creation reply from JSON through Gson, renaming keys such as "@id", "uID" and
 * "bookmark" to Kotlin properties. Each property is nullable and defaults to null, so any key
 * missing from the JSON leaves its property null.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * The "userAgent", "ipAddress", "deviceId" and "platform" keys are read as string lists, while
 * "modified", "bookmarkUpdated", "pubTimestamp" and "created" are read as Long values.
 */
data class CreateBookmarkResponse(
    @SerializedName("@id") val id: String? = null,
    @SerializedName("uID") val uid: String? = null,
    @SerializedName("videoTitle") val videoTitle: String? = null,
    @SerializedName("showCode") val showCode: String? = null,
    @SerializedName("showTitle") val showTitle: String? = null,
    @SerializedName("bookmark") val bookmarkTime: Float? = null,
    @SerializedName("videoType") val videoType: String? = null,
    @SerializedName("season") val season: Int? = null,
    @SerializedName("episodeNumber") val episodeNumber: Int? = null,
    @SerializedName("percentWatched") val percentWatched: Int? = null,
    @SerializedName("videoLength") val videoLength: Int? = null,
    @SerializedName("watched") val watched: Boolean? = null,
    @SerializedName("userAgent") val userAgents: List<String>? = null,
    @SerializedName("ipAddress") val ipAddresses: List<String>? = null,
    @SerializedName("deviceId") val deviceIds: List<String>? = null,
    @SerializedName("platform") val platforms: List<String>? = null,
    @SerializedName("modified") val modified: Long? = null,
    @SerializedName("bookmarkUpdated") val bookmarkUpdated: Long? = null,
    @SerializedName("pubTimestamp") val pubTimestamp: Long? = null,
    @SerializedName("created") val created: Long? = null
) : EmptyStateInfo {

    /**
     * True only when all twenty properties are null, because data-class equality compares each one
     * with EMPTY's null defaults.
     */
    override fun isEmpty(): Boolean =
        this.equals(EMPTY)

    companion object {
        val EMPTY = CreateBookmarkResponse()
    }
}
