/*
 * Request for the sports favorites endpoint, typed to GetSportsFavoritesResponse through
 * ApiRequest.FavoritesRequest. It carries only a header map taken from the Builder, which defaults
 * to empty.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.GetSportsFavoritesResponse

import java.util.HashMap

class GetSportsFavoritesRequest private constructor(
    builder: Builder
) : ApiRequest.FavoritesRequest<GetSportsFavoritesResponse>() {
    /**
     * Fixed endpoint identifier; no builder value changes it.
     */
    override val type = EndpointIdentifier.GET_SPORTS_FAVORITES

    val headers = builder.headers

    class Builder {
        internal var headers: HashMap<String, String> = HashMap()
            private set

        /**
         * Sets the headers for the request
         *
         * @param headers HashMap<String, String>
         *
         * @return Builder
         */
        fun setHeaders(headers: HashMap<String, String>) = apply {
            this.headers = headers
        }

        fun create(): GetSportsFavoritesRequest =
            GetSportsFavoritesRequest(this)
    }
}
