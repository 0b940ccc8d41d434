package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.GetFavoritesResponse

/**
 * Fetch favorites.
 *
 * Holds the data needed to make a request to the favorites endpoint.
 *
 * Use [getFavoritesRequest] to create this object.
 *
 * Example usage:
 * ```
 * val request = getFavoritesRequest {
 *     filterByContentId(theContentId)
 * }
 * ```
 */
class GetFavoritesRequest private constructor(
    builder: Builder
) : ApiRequest.FavoritesRequest<GetFavoritesResponse>() {

    override val type = EndpointIdentifier.GET_FAVORITES

    /**
     * An unset content ID becomes an empty string, so this property is never null.
     */
    val contentId = builder.contentId ?: ""
    /**
     * Keeps the builder's map reference, so later changes to that map show in this request.
     */
    val headers = builder.headers

    class Builder {
        internal var contentId: String? = null
            private set
        internal var headers: HashMap<String, String> = hashMapOf()
            private set

        /**
         * Filter the returned results by the given content ID.
         *
         * @param contentId Only return results for this content ID.
         * @return this builder instance, for chaining calls.
         */
        fun filterByContentId(contentId: String) = apply { this.contentId = contentId }

        /**
         * Replaces the default map rather than merging into it.
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        /**
         * Each call reads the builder's current state. Requests created from one builder share its
         * header map.
         */
        fun create() = GetFavoritesRequest(this)
    }

    /**
     * Headers are left out of this text.
     */
    override fun toString(): String {
        return "GetFavoritesRequest {contentId='$contentId'}"
    }
}

/**
 * Convenience method for creating [GetFavoritesRequest] objects.
 *
 * See also [GetFavoritesRequest.Builder].
 *
 * @param buildRequest A function that modifies a [GetFavoritesRequest.Builder] object
 * [into a request][GetFavoritesRequest.Builder.create].
 * @return a [GetFavoritesRequest] object ready to be made to the favorites endpoint.
 */
fun getFavoritesRequest(
    buildRequest: GetFavoritesRequest.Builder.() -> Unit
) = GetFavoritesRequest.Builder().apply(buildRequest).create()
