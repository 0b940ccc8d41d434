/*
 * Describes a favorites request in one of two shapes: a list of Favorites objects, or a single
 * favoriteType and favoriteId. The Builder's chained setters collect the values, and create passes
 * the builder to the private constructor. The init block rejects a request that mixes both shapes,
 * then stores type and id.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.model.Favorites

class FavoritesRequest private constructor(builder: Builder) {
    val favorites: List<Favorites> = builder.favorites
    /**
     * Assigned in the init block below, which turns null into an empty string.
     */
    val favoriteType: String
    val favoriteId: String
    val headers: HashMap<String, String> = builder.headers

    /**
     * Prints only type and id; the favorites list and headers are left out.
     */
    override fun toString(): String {
        return "FavoritesRequest {" +
                "favoriteType='" + favoriteType + '\'' +
                ", favoriteId='" + favoriteId + '\'' +
                '}'
    }

    class Builder {
        internal var favorites: List<Favorites> = ArrayList()
            private set
        internal var favoriteType: String? = null
            private set
        internal var favoriteId: String? = null
            private set
        internal var headers: HashMap<String, String> = HashMap()
            private set
        fun setFavorites(favorites: List<Favorites>): Builder {
            this.favorites = favorites
            return this
        }

        fun setFavoriteType(favoriteType: String): Builder {
            this.favoriteType = favoriteType
            return this
        }

        fun setFavoriteId(favoriteId: String): Builder {
            this.favoriteId = favoriteId
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): FavoritesRequest {
            return FavoritesRequest(this)
        }

    }

    init {
        // a favorites list cannot be combined with a favoriteType or favoriteId
        if ((!(builder.favoriteType == null || builder.favoriteType!!.isEmpty()) || !(builder.favoriteId == null || builder.favoriteId!!.isEmpty())) && !builder.favorites.isEmpty()) {
            // Reached only when the list is non-empty and type or id is non-empty. For example,
            // favoriteId "42" with one favorite throws, while favoriteId "" with two favorites
            // passes.
            throw IllegalArgumentException("Malformed request. Do not try to form a request while setting favoriteId/favoriteType and also adding a list of favorites.")
        }
        favoriteType = builder.favoriteType ?: ""
        favoriteId = builder.favoriteId ?: ""
    }
}
