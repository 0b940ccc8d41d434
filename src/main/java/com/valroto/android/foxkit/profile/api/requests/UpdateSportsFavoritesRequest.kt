/*
 * Wraps a list of favorite identifiers and optional headers into a favorites request tied to the
 * UPDATE_SPORTS_FAVORITES endpoint. It is built through a Builder whose create() checks that
 * favorites were supplied.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.UpdateSportsFavoritesResponse

class UpdateSportsFavoritesRequest private constructor(builder: Builder) : ApiRequest.FavoritesRequest<UpdateSportsFavoritesResponse>() {

    override val type = EndpointIdentifier.UPDATE_SPORTS_FAVORITES

    /**
     * Missing headers become an empty map.
     */
    val headers: Map<String, String> = builder.headers ?: emptyMap()
    /**
     * create() throws IllegalArgumentException when setFavorites was never called; an empty list
     * is accepted.
     */
    val favorites = builder.favorites ?: throw IllegalArgumentException("Favorites is required!")

    class Builder {

        internal var headers: Map<String, String>? = null
        internal var favorites: List<String>? = null

        fun setHeaders(headers: Map<String, String>) = apply { this.headers = headers }
        fun setFavorites(favorites: List<String>) = apply { this.favorites = favorites }

        fun create() = UpdateSportsFavoritesRequest(this)
    }
}
