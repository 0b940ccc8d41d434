package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse

/**
 * Message of the IllegalArgumentException thrown while constructing the request when no profile ID
 * was set.
 */
private const val PROFILE_ID_REQUIRED = "profileId must be set for a proper request to be formed."

/**
 * Fetch FTS bookmarks.
 *
 * Holds the data needed to make a request to the FTS bookmarks endpoint.
 *
 * Use [getFTSBookmarksRequest] to create this object.
 *
 * Example usage:
 * ```
 * val request = getFTSBookmarksRequest {
 *     setProfileId(theProfileId)
 *     filterByContentId(theContentId)
 *     filterByNotWatched(true)
 * }
 * ```
 */
class GetFTSBookmarksRequest private constructor(builder: Builder) : ApiRequest.BookmarksRequest<GetBookmarksResponse>() {
    override val type = EndpointIdentifier.GET_FTS_BOOKMARKS

    /**
     * Checked when create() runs, not by the setters, so a built request never holds a null
     * profile ID.
     */
    val profileId = requireNotNull(builder.profileId) { PROFILE_ID_REQUIRED }
    /**
     * An unset content ID becomes an empty string, so this property is never null.
     */
    val contentId = builder.contentId ?: ""
    /**
     * False unless filterByNotWatched(true) was called on the builder.
     */
    val notWatched = builder.notWatched
    /**
     * Holds the builder's map reference, so edits made to that map afterwards are seen here.
     */
    val headers = builder.headers

    /**
     * Private setters mean only the builder's methods can change these values.
     */
    class Builder {
        internal var profileId: String? = null
            private set
        internal var contentId: String? = null
            private set
        internal var notWatched = false
            private set
        internal var headers: HashMap<String, String> = hashMapOf()
            private set

        /**
         * **REQUIRED**: Set the profile ID for the request.
         *
         * @param profileId The profile to fetch bookmarks for.
         * @throws IllegalArgumentException if `profileId` is not set before attempting to build a request.
         */
        fun setProfileId(profileId: String) = apply { this.profileId = profileId }

        /**
         * Filter the returned results by the given content ID.
         *
         * @param contentId Only return results for this content ID.
         * @return this builder instance, for chaining calls.
         */
        fun filterByContentId(contentId: String) = apply { this.contentId = contentId }

        /**
         * Filter the returned results by what hasn't been watched.
         *
         * @param notWatched If `true` only return bookmarks that have not been watched.
         * @return this builder instance, for chaining calls.
         */
        fun filterByNotWatched(notWatched: Boolean) = apply { this.notWatched = notWatched }

        /**
         * Replaces the header map; entries from an earlier call are dropped, not merged.
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        /**
         * Each call validates the profile ID again and shares the builder's current header map.
         */
        fun create() = GetFTSBookmarksRequest(this)
    }

    /**
     * notWatched and headers are left out of this text.
     */
    override fun toString(): String {
        return "GetFTSBookmarksRequest {profileId='$profileId', contentId='$contentId'}"
    }
}

/**
 * Convenience method for creating [GetFTSBookmarksRequest] objects.
 *
 * See also [GetFTSBookmarksRequest.Builder].
 *
 * @param buildRequest A function that modifies a [GetFTSBookmarksRequest.Builder] object [into a request][GetFTSBookmarksRequest.Builder.create].
 * @return a [GetFTSBookmarksRequest] object ready to be made to the bookmarks endpoint.
 */
fun getFTSBookmarksRequest(buildRequest: GetFTSBookmarksRequest.Builder.() -> Unit) =
        GetFTSBookmarksRequest.Builder().apply(buildRequest).create()
