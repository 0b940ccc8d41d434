/*
 * Builds a request to delete consolidated favorites, either from a list of ConsolidatedFavorites
 * or as one item named by favoriteId and favoriteType; the two forms cannot be mixed. Callers fill
 * a Builder, usually through deleteConsolidatedFavoritesRequest. create() passes the Builder to
 * the private constructor, whose init block checks the combination and copies the values into
 * fields that never change afterwards.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.model.ConsolidatedFavorites
import com.valroto.android.foxkit.profile.api.responses.ConsolidatedFavoritesResponse

private const val FAVORITE_ID_REQUIRED =
    "favoriteId must be set for a proper request to be formed."
private const val FAVORITE_TYPE_REQUIRED =
    "favoriteType must be set for a proper request to be formed e.g.series, ect."
private const val MALFORMED_REQUEST_EXCEPTION =
    "Malformed request. Do not try to form a request while setting favoriteId/favoriteType and also adding a list of favorites."

class DeleteConsolidatedFavoritesRequest private constructor(builder: Builder) : ApiRequest.FavoritesRequest<ConsolidatedFavoritesResponse>() {

    override val type = EndpointIdentifier.DELETE_CONSOLIDATED_FAVORITE
    val favorites: List<ConsolidatedFavorites>
    val favoriteOrder: Int
    val favoriteType: String
    val favoriteId: String
    val headers : HashMap<String, String>

    init {
        // Rejects mixing the two forms: construction fails if either favoriteType or favoriteId is
        // non-empty while the list also has items.
        if (!(builder.favoriteType.isNullOrEmpty() && builder.favoriteId.isNullOrEmpty())) {
            if(builder.favorites.isNotEmpty()){
                throw IllegalArgumentException(MALFORMED_REQUEST_EXCEPTION)
            }
        }

        this.favorites = builder.favorites
        this.favoriteOrder = builder.favoriteOrder

        // With an empty list, an id without a type fails here. Lists with items already failed
        // above if an id was set, so this applies only to the single-item form.
        if (builder.favorites.isEmpty() &&
            !builder.favoriteId.isNullOrEmpty() &&
            builder.favoriteType.isNullOrEmpty()
        ) {
            throw IllegalArgumentException(FAVORITE_TYPE_REQUIRED)
        }

        // A missing type becomes an empty string. An empty list with neither id nor type passes
        // every check and yields a request with two empty strings.
        this.favoriteType = builder.favoriteType ?: ""

        if (builder.favorites.isEmpty() &&
            !builder.favoriteType.isNullOrEmpty() &&
            builder.favoriteId.isNullOrEmpty()
        ) {
            throw IllegalArgumentException(FAVORITE_ID_REQUIRED)
        }

        this.favoriteId = builder.favoriteId ?: ""
        // The request keeps the same HashMap instance the builder held, so later changes to that
        // map show through here.
        this.headers = builder.headers
    }

    /**
     * Headers are left out of this string.
     */
    override fun toString(): String {
        return "DeleteConsolidatedFavoritesRequest {" +
                "favorites='$favorites', " +
                "favoriteOrder='$favoriteOrder', " +
                "favoriteType='$favoriteType', " +
                "favoriteId='$favoriteId'" +
                "}"
    }

    /**
     * Each setter returns the builder through apply so calls can chain. Nothing is checked until
     * create().
     */
    class Builder {

        private var _favorites: List<ConsolidatedFavorites> = mutableListOf()

        internal val favorites: List<ConsolidatedFavorites>
            get() = _favorites

        fun setFavorites(favorites: List<ConsolidatedFavorites>) = apply { _favorites = favorites }

        private var _favoriteOrder: Int = 0

        internal val favoriteOrder: Int
            get() = _favoriteOrder

        fun setFavoriteOrder(favoriteOrder: Int) = apply { _favoriteOrder = favoriteOrder }


        private var _favoriteType: String? = null

        internal val favoriteType: String?
            get() = _favoriteType

        fun setFavoriteType(favoriteType: String) = apply { _favoriteType = favoriteType }


        private var _favoriteId: String? = null

        internal val favoriteId: String?
            get() = _favoriteId

        fun setFavoriteId(favoriteId: String) = apply { _favoriteId = favoriteId }


        private var _headers = HashMap<String,String>()

        internal val headers : HashMap<String,String>
            get() = _headers

        fun setHeaders(headers : HashMap<String, String>) = apply{_headers = headers}

        fun create() = DeleteConsolidatedFavoritesRequest(this)
    }
}

/**
 * Runs the lambda with a fresh Builder as its receiver and then calls create(), so any validation
 * failure is thrown from this call.
 */
fun deleteConsolidatedFavoritesRequest(buildRequest: DeleteConsolidatedFavoritesRequest.Builder.() -> Unit): DeleteConsolidatedFavoritesRequest {
    val builder = DeleteConsolidatedFavoritesRequest.Builder()
    buildRequest.invoke(builder)
    return builder.create()
}
