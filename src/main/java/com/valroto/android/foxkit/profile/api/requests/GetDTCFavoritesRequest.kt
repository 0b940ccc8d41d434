package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.DTCFavoritesResponse

/**
 * Fetch favorites for the DTC domain.
 *
 * Holds the data needed to make a request to the DTC favorites endpoint.
 *
 * Use [getDTCFavoritesRequest] to create this object.
 *
 * Example usage:
 * ```
 * val request = getDTCFavoritesRequest {
 *     filterByContentId(theContentId)
 * }
 * ```
 */
class GetDTCFavoritesRequest private constructor(
    builder: Builder
) : ApiRequest.FavoritesRequest<DTCFavoritesResponse>() {

    override val type = EndpointIdentifier.GET_DTC_FAVORITES

    /**
     * An unset content ID becomes an empty string, so this property is never null.
     */
    val contentId = builder.contentId ?: ""
    /**
     * Always the single DTC domain; the builder has no way to change it.
     */
    val domains = listOf("DTC")
    /**
     * Both maps keep the builder's references, so changes made to them after create() still show
     * here.
     */
    val headers = builder.headers
    val queryParameters = builder.queryParameters

    /**
     * Private setters mean only the builder's methods can change these values.
     */
    class Builder {
        internal var contentId: String? = null
            private set
        internal var headers: HashMap<String, String> = hashMapOf()
            private set
        internal var queryParameters: HashMap<String, String> = hashMapOf()
            private set

        /**
         * Filter the returned results by the given content ID.
         *
         * @param contentId Only return results for this content ID.
         * @return this builder instance, for chaining calls.
         */
        fun filterByContentId(contentId: String) = apply { this.contentId = contentId }

        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        /**
         * Replaces the default map rather than merging into it.
         */
        fun setQueryParameters(queryParameters: HashMap<String, String>) =
            apply { this.queryParameters = queryParameters }

        fun create() = GetDTCFavoritesRequest(this)
    }

    /**
     * Headers and query parameters are left out of this text.
     */
    override fun toString(): String {
        return "GetDTCFavoritesRequest {contentId='$contentId', domains='$domains'}"
    }
}

/**
 * Convenience method for creating [GetDTCFavoritesRequest] objects.
 *
 * See also [GetDTCFavoritesRequest.Builder].
 *
 * @param buildRequest A function that modifies a [GetDTCFavoritesRequest.Builder] object
 * [into a request][GetDTCFavoritesRequest.Builder.create].
 * @return a [GetDTCFavoritesRequest] object ready to be made to the favorites endpoint.
 */
fun getDTCFavoritesRequest(
    buildRequest: GetDTCFavoritesRequest.Builder.() -> Unit
) = GetDTCFavoritesRequest.Builder().apply(buildRequest).create()
