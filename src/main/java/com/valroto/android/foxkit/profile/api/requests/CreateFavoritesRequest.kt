/*
 * Builds a request for the CREATE_FAVORITE endpoint that carries either a list of Favorites or a
 * single favoriteType/favoriteId pair. createfavoritesRequest applies the caller's lambda to a new
 * Builder and calls create, which passes the builder to the private constructor. The init block
 * validates the values and copies them. Unlike the FTS variant, it needs no domain and accepts an
 * id without a type.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.model.Favorites
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse

private const val MALFORMED_REQUEST_EXCEPTION = "Malformed request. " +
        "Do not try to form a request " +
        "while setting favoriteId/favoriteType " +
        "and also adding a list of favorites."

fun createfavoritesRequest(buildRequest: CreateFavoritesRequest.Builder.() -> Unit): CreateFavoritesRequest {
    val builder = CreateFavoritesRequest.Builder()
    buildRequest(builder)
    return builder.create()
}

class CreateFavoritesRequest private constructor(builder: Builder) : ApiRequest.FavoritesRequest<CreateFavoritesResponse>() {

    override val type = EndpointIdentifier.CREATE_FAVORITE
    val favorites: List<Favorites>
    val favoriteType: String
    val favoriteId: String
    val headers: HashMap<String, String>

    init {
        // Throws only when the list is non-empty and the type or the id is non-null and non-empty.
        // For example, favorites=[f] with favoriteType="" passes, while favoriteType="show"
        // throws; all three left empty also passes.
        if (!(builder.getFavoriteType().isNullOrEmpty()&& builder.getFavoriteId().isNullOrEmpty()) && builder.getFavorites().isNotEmpty()) {
            throw IllegalArgumentException(MALFORMED_REQUEST_EXCEPTION)
        }
        favorites = builder.getFavorites()
        // Stores a null type or id as "", so readers see "" for an unset value.
        favoriteType = builder.getFavoriteType() ?: ""
        favoriteId = builder.getFavoriteId() ?: ""
        // Keeps the builder's map by reference.
        headers = builder.getHeaders()
    }

    /**
     * Leaves out favorites and headers.
     */
    override fun toString() = "CreateFavoritesRequest {favoriteType='$favoriteType', favoriteId='$favoriteId'}"

    /**
     * Setters overwrite the stored value and return this for chaining; validation waits for
     * create.
     */
    class Builder {
        private var _favorites: List<Favorites> = ArrayList()
        private var _favoriteType: String? = null
        private var _favoriteId: String? = null
        private var _headers: HashMap<String, String> = HashMap()

        fun setFavorites(favorites: List<Favorites>): Builder {
            _favorites = favorites
            return this
        }

        fun setFavoriteType(favoriteType: String): Builder {
            _favoriteType = favoriteType
            return this
        }

        fun setFavoriteId(favoriteId: String): Builder {
            _favoriteId = favoriteId
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            _headers = headers
            return this
        }

        internal fun getFavorites() = _favorites

        internal fun getFavoriteType() = _favoriteType

        internal fun getFavoriteId() = _favoriteId

        internal fun getHeaders() = _headers

        fun create() = CreateFavoritesRequest(this)
    }
}
