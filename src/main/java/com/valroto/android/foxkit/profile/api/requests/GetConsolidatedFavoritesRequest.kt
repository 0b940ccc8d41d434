package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.ConsolidatedFavoritesResponse

/**
 * Fetch favorites for multiple domains.
 *
 * Holds the data needed to make a request to the consolidated favorites endpoint.
 *
 * Use [getConsolidatedFavoritesRequest] to create this object.
 *
 * Example usage:
 * ```
 * val request = getConsolidatedFavoritesRequest {
 *     filterByContentId(theContentId)
 *     setDomains(listOf(theDomain1, theDomain2))
 * }
 * ```
 */
class GetConsolidatedFavoritesRequest private constructor(
    builder: Builder
) : ApiRequest.FavoritesRequest<ConsolidatedFavoritesResponse>() {

    override val type = EndpointIdentifier.GET_CONSOLIDATED_FAVORITES

    /**
     * An unset content ID becomes an empty string, so this property is never null.
     */
    val contentId = builder.contentId ?: ""
    /**
     * Defaults to an empty list when setDomains is never called. The list passed in is kept as it
     * is, not copied.
     */
    val domains = builder.domains
    /**
     * Headers and query parameters keep the builder's map references, so changes to those maps
     * after create() still show here.
     */
    val headers = builder.headers
    val queryParameters = builder.queryParameters

    /**
     * Private setters mean only the builder's methods can change these values. The request reads
     * them through the internal getters.
     */
    class Builder {
        internal var contentId: String? = null
            private set
        internal var domains: List<String> = mutableListOf()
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

        /**
         * Request domains for the given list of domain names.
         *
         * @param domains List of domain names to return.
         * @return this builder instance, for chaining calls.
         */
        fun setDomains(domains: List<String>) = apply { this.domains = domains }

        /**
         * Replaces the default map rather than merging into it, so entries from an earlier call
         * are dropped.
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        fun setQueryParameters(queryParameters: HashMap<String, String>) =
            apply { this.queryParameters = queryParameters }

        /**
         * Each call reads the builder's current state. Requests created from one builder share its
         * maps.
         */
        fun create() = GetConsolidatedFavoritesRequest(this)
    }

    /**
     * Headers and query parameters are left out of this text.
     */
    override fun toString(): String {
        return "GetConsolidatedFavoritesRequest {contentId='$contentId', domains='$domains'}"
    }
}

/**
 * Convenience method for creating [GetConsolidatedFavoritesRequest] objects.
 *
 * See also [GetConsolidatedFavoritesRequest.Builder].
 *
 * @param buildRequest A function that modifies a [GetConsolidatedFavoritesRequest.Builder] object
 * [into a request][GetConsolidatedFavoritesRequest.Builder.create].
 * @return a [GetConsolidatedFavoritesRequest] object ready to be made to the favorites endpoint.
 */
fun getConsolidatedFavoritesRequest(
    buildRequest: GetConsolidatedFavoritesRequest.Builder.() -> Unit
) = GetConsolidatedFavoritesRequest.Builder().apply(buildRequest).create()
