package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.GetBookmarksResponse

/**
 * Message of the IllegalArgumentException thrown while constructing the request when no profile ID
 * was set.
 */
private const val PROFILE_ID_REQUIRED = "profileId must be set for a proper request to be formed."

/**
 * Fetch DTC bookmarks.
 *
 * Holds the data needed to make a request to the DTC bookmarks endpoint.
 *
 * Use [getDTCBookmarksRequest] to create this object.
 *
 * Example usage:
 * ```
 * val request = getDTCBookmarksRequest {
 *     setProfileId(theProfileId)
 *     filterByContentId(theContentId)
 * }
 * ```
 */
class GetDTCBookmarksRequest private constructor(builder: Builder) : ApiRequest.BookmarksRequest<GetBookmarksResponse>() {
    override val type = EndpointIdentifier.GET_DTC_BOOKMARKS

    /**
     * Fails at create(), not when the setters run, so every built request carries a non-null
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
     * Keeps the builder's map reference, so later changes to that map are seen by this request.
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
         * May be called more than once. Each call checks the profile ID again and shares the
         * current header map.
         */
        fun create() = GetDTCBookmarksRequest(this)
    }

    /**
     * notWatched and headers are left out of this text.
     */
    override fun toString(): String {
        return "GetDTCBookmarksRequest {profileId='$profileId', contentId='$contentId'}"
    }
}

/**
 * Convenience method for creating [GetDTCBookmarksRequest] objects.
 *
 * See also [GetDTCBookmarksRequest.Builder].
 *
 * @param buildRequest A function that modifies a [GetDTCBookmarksRequest.Builder] object [into a request][GetDTCBookmarksRequest.Builder.create].
 * @return a [GetDTCBookmarksRequest] object ready to be made to the bookmarks endpoint.
 */
fun getDTCBookmarksRequest(buildRequest: GetDTCBookmarksRequest.Builder.() -> Unit) =
        GetDTCBookmarksRequest.Builder().apply(buildRequest).create()
