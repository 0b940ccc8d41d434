/*
 * Gathers the values for a bookmark-creation call, typed as a bookmarks request that yields
 * CreateBookmarkResponse and tagged with the CREATE_BOOKMARK endpoint identifier. The Builder
 * stores everything as nullable, and the private constructor resolves it all at create(). videoId,
 * bookmarkTime and profileId must be set, format and platform fall back to empty strings, and
 * percentWatched is optional but is range-checked when present.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse

import java.util.HashMap

private const val VIDEO_ID_REQUIRED = "video id must be set for a proper request to be formed."
private const val BOOKMARK_TIME_REQUIRED = "bookmark time must be set for a proper request to be formed."
private const val PROFILE_ID_REQUIRED = "profile id must be set for a proper request to be formed."
private const val PERCENT_WATCHED_RANGE_ERROR = "percentWatched must be with the range of 0-100."

class CreateBookmarkRequest private constructor(builder: Builder) : ApiRequest.BookmarksRequest<CreateBookmarkResponse>() {
    override val type = EndpointIdentifier.CREATE_BOOKMARK
    /**
     * Property initializers run in declaration order, so a missing videoId is reported before a
     * missing bookmarkTime or profileId.
     */
    val videoId: String = builder.videoId ?: throw IllegalArgumentException(VIDEO_ID_REQUIRED)
    var bookmarkTime: Float = builder.bookmarkTime
        ?: throw IllegalArgumentException(BOOKMARK_TIME_REQUIRED)
    val format: String = builder.format ?: ""
    val platform: String = builder.platform ?: ""
    val profileId: String = builder.profileId ?: throw IllegalArgumentException(PROFILE_ID_REQUIRED)
    /**
     * The safe call skips the check when percentWatched is unset, leaving it null; a set value
     * must fall in 0..100 inclusive, so 100 passes while 101 or -1 throws IllegalStateException.
     */
    val percentWatched: Int? = builder.percentWatched?.run {
        return@run if (this in (0..100))
            this else
            throw IllegalStateException(PERCENT_WATCHED_RANGE_ERROR)
    }
    val headers = builder.headers

    /**
     * Returns a simplified value of this instance for logging.
     */
    override fun toString(): String {
        // percentWatched and headers are left out of this string.
        return "CreateBookmarkRequest {videoId='$videoId', bookmarkTime='$bookmarkTime', format='$format', profileId='$profileId', platform='$platform'}"
    }

    class Builder {
        internal var videoId: String? = null
            private set
        internal var bookmarkTime: Float? = null
            private set
        internal var format: String? = null
            private set
        internal var platform: String? = null
            private set
        internal var profileId: String? = null
            private set
        internal var percentWatched: Int? = null
        internal var headers: HashMap<String, String> = HashMap()
            private set

        fun setVideoId(videoId: String) = apply { this.videoId = videoId }

        fun setBookmarkTime(bookmarkTime: Float) = apply { this.bookmarkTime = bookmarkTime }

        fun setFormat(format: String) = apply { this.format = format }

        fun setPlatform(platform: String) = apply { this.platform = platform }

        fun setProfileId(profileId: String) = apply { this.profileId = profileId }

        fun setPercentWatched(percentWatched: Int) = apply { this.percentWatched = percentWatched }

        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        fun create() = CreateBookmarkRequest(this)
    }
}

/**
 * Create a CreateBookmarkRequest.
 *
 * @param buildRequest Lambda delegate used to configure [CreateBookmarkRequest.Builder].
 */
fun createBookmarkRequest(
        buildRequest: CreateBookmarkRequest.Builder.() -> Unit
): CreateBookmarkRequest {
    // Runs the caller's block on a fresh Builder, then validates through create(), so
    // createBookmarkRequest { setVideoId("v") } fails for lack of bookmarkTime.
    return CreateBookmarkRequest.Builder().apply(buildRequest).create()
}
