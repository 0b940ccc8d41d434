package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse

/**
 * Fetch favorites for the FTS domain.
 *
 * Holds the data needed to make a request to the FTS favorites endpoint.
 *
 * Use [getFTSFavoritesRequest] to create this object.
 *
 * Example usage:
 * ```
 * val request = getFTSFavoritesRequest {
 *     filterByContentId(theContentId)
 * }
 * ```
 */
class GetFTSFavoritesRequest private constructor(
    builder: Builder
) : ApiRequest.FavoritesRequest<FTSFavoritesResponse>() {

    override val type = EndpointIdentifier.GET_FTS_FAVORITES

    /**
     * An unset content ID becomes an empty string, so this property is never null.
     */
    val contentId = builder.contentId ?: ""
    /**
     * Always the single FTS domain; the builder has no way to change it.
     */
    val domains = listOf("FTS")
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

        fun create() = GetFTSFavoritesRequest(this)
    }

    /**
     * Headers and query parameters are left out of this text.
     */
    override fun toString(): String {
        return "GetFTSFavoritesRequest {contentId='$contentId', domains='$domains'}"
    }
}

/**
 * Convenience method for creating [GetFTSFavoritesRequest] objects.
 *
 * See also [GetFTSFavoritesRequest.Builder].
 *
 * @param buildRequest A function that modifies a [GetFTSFavoritesRequest.Builder] object
 * [into a request][GetFTSFavoritesRequest.Builder.create].
 * @return a [GetFTSFavoritesRequest] object ready to be made to the favorites endpoint.
 */
fun getFTSFavoritesRequest(
    buildRequest: GetFTSFavoritesRequest.Builder.() -> Unit
) = GetFTSFavoritesRequest.Builder().apply(buildRequest).create()
