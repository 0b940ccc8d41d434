package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse

private const val VIDEO_ID_REQUIRED = "video id must be set for a proper request to be formed."
private const val BOOKMARK_TIME_REQUIRED = "bookmark time must be set for a proper request to be formed."
private const val PROFILE_ID_REQUIRED = "profile id must be set for a proper request to be formed."
private const val PERCENT_WATCHED_RANGE_ERROR = "percentWatched must be with the range of 0-100."

/**
 * Built only through Builder.create() or createFTSBookmarkRequest. Construction throws
 * IllegalArgumentException when videoId, bookmarkTime or profileId is unset, so every instance
 * carries all three.
 */
class CreateFTSBookmarkRequest private constructor(builder: Builder) : ApiRequest.BookmarksRequest<CreateBookmarkResponse>() {

    /**
     * Gets the endpoint identifier that represents a CreateBookmarkRequest
     */
    override val type = EndpointIdentifier.CREATE_FTS_BOOKMARK

    /** Getter **/

    val videoId: String
    /**
     * bookmarkTime is a var, so it can be changed after construction without the init checks
     * running again.
     */
    var bookmarkTime: Float
    val format: String
    val platform: String
    val profileId: String
    val percentWatched: Int?
    val headers: HashMap<String, String>

    init {
        videoId = builder.videoId ?: throw IllegalArgumentException(VIDEO_ID_REQUIRED)
        bookmarkTime = builder.bookmarkTime ?: throw IllegalArgumentException(BOOKMARK_TIME_REQUIRED)
        // An unset format or platform becomes "" rather than null.
        format = builder.format ?: ""
        platform = builder.platform ?: ""
        profileId = builder.profileId ?: throw IllegalArgumentException(PROFILE_ID_REQUIRED)
        // An unset value stays null; a set value must lie within 0-100
        percentWatched = builder.percentWatched?.let {
            // takeIf returns null outside 0..100, so checkNotNull throws IllegalStateException,
            // not the IllegalArgumentException used for missing fields. The bounds are inclusive:
            // 0 and 100 pass, while -1 and 101 fail.
            checkNotNull(it.takeIf { value -> value in 0..100 }) { PERCENT_WATCHED_RANGE_ERROR }
        }
        // The builder's map is kept by reference, so later changes a caller makes to that map show
        // up in this request.
        headers = builder.headers
    }

    /**
     * Provides a string representation of the [CreateFTSBookmarkRequest]
     */
    override fun toString(): String {
        // percentWatched and headers are not part of this string.
        return "CreateBookmarkRequest {" +
                "videoId='$videoId'" +
                ", bookmarkTime='$bookmarkTime'" +
                ", format='$format'" +
                ", profileId='$profileId'" +
                ", platform='$platform'}"
    }

    /**
     * A builder class for creating typed [CreateFTSBookmarkRequest] instances
     *
     * @property videoId the video id that ties a bookmark to a specific video asset.
     * @property bookmarkTime the recorded bookmark time for a asset.
     * @property format default is blank. The video format that is defined by our system is either VoD or Linear.
     * @property profileId currently active profile.
     * @property platform is the device.
     * @property percentWatched an optional value used to display a bookmark to a specific video asset.
     */
    class Builder {

        /** Getter **/
        internal var videoId: String? = null
            private set
        internal var bookmarkTime: Float? = null
            private set
        internal var format: String? = null
            private set
        internal var profileId: String? = null
            private set
        internal var platform: String? = null
            private set
        /**
         * Unlike the other fields this one has no private setter, so code in the same module can
         * assign it directly, including back to null.
         */
        internal var percentWatched: Int? = null
        internal var headers: HashMap<String, String> = HashMap()
            private set

        /**
         * Sets the [videoId] value to the [CreateFTSBookmarkRequest]
         */
        fun setVideoId(videoId: String) = apply { this.videoId = videoId }

        /**
         * Sets the [bookmarkTime] value to the [CreateFTSBookmarkRequest]
         */
        fun setBookmarkTime(bookmarkTime: Float) = apply { this.bookmarkTime = bookmarkTime }

        /**
         * Sets the format for the [CreateFTSBookmarkRequest]
         */
        fun setFormat(format: String) = apply { this.format = format }

        /**
         * Sets the [platform] value to the [CreateFTSBookmarkRequest]
         */
        fun setPlatform(platform: String) = apply { this.platform = platform }

        /**
         * Sets the [profileId] to the [CreateFTSBookmarkRequest]
         */
        fun setProfileId(profileId: String) = apply {
            this.profileId = profileId
        }

        /**
         * Sets the optional [percentWatched] value to the [CreateFTSBookmarkRequest]
         */
        fun setPercentWatched(percentWatched: Int) = apply {
            this.percentWatched = percentWatched
        }

        /**
         * Sets optional headers to the [CreateFTSBookmarkRequest]
         */
        fun setHeaders(headers: HashMap<String, String>) = apply {
            this.headers = headers
        }

        /**
         * Creates a [CreateFTSBookmarkRequest] instance
         */
        fun create() = CreateFTSBookmarkRequest(this)
    }
}

/**
 * Applies the lambda to a fresh Builder, then calls create(), so the same checks and exceptions
 * apply. For example, createFTSBookmarkRequest { setVideoId("v"); setBookmarkTime(12.5f);
 * setProfileId("p") } builds a request with format and platform set to "".
 */
inline fun createFTSBookmarkRequest(buildRequest: CreateFTSBookmarkRequest.Builder.() -> Unit) = CreateFTSBookmarkRequest.Builder().apply(buildRequest).create()
