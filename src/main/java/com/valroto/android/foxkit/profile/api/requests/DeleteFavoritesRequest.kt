/*
 * Builds a request to delete favorites, either from a list of Favorites or as a single favoriteId
 * and favoriteType. Its type is EndpointIdentifier.DELETE_FAVORITE. The Builder gathers the
 * values, and the private constructor's init block rejects only the case where both forms are
 * given. Unlike the consolidated request, it does not require the id and the type to be set
 * together.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.model.Favorites
import com.valroto.android.foxkit.profile.api.responses.DeleteFavoritesResponse

private const val MALFORMED_REQUEST_EXCEPTION =
    "Malformed request. Do not try to form a request while setting favoriteId/favoriteType and also adding a list of favorites."

class DeleteFavoritesRequest private constructor(builder: Builder) :
    ApiRequest.FavoritesRequest<DeleteFavoritesResponse>() {

    override val type = EndpointIdentifier.DELETE_FAVORITE

    val favorites: List<Favorites>
    val favoriteType: String
    val favoriteId: String
    val headers : HashMap<String, String>

    init {
        // Fails when the list has items and either favoriteType or favoriteId is non-empty. A lone
        // id or a lone type with an empty list is accepted.
        if (!(builder.favoriteType.isNullOrEmpty() && builder.favoriteId.isNullOrEmpty())) {
            if(builder.favorites.isNotEmpty()){
                throw IllegalArgumentException(MALFORMED_REQUEST_EXCEPTION)
            }
        }
        this.favorites = builder.favorites
        // An unset id or type becomes an empty string, so these fields are never null.
        this.favoriteType = builder.favoriteType ?: ""
        this.favoriteId = builder.favoriteId ?: ""
        this.headers = builder.headers
    }

    /**
     * The favorites list and the headers are not part of this string.
     */
    override fun toString(): String {
        return "DeleteFavoritesRequest {" +
                "favoriteType='$favoriteType', " +
                "favoriteId='$favoriteId'" +
                "}"
    }

    class Builder {

        private var _favorites: List<Favorites> = mutableListOf()

        internal val favorites: List<Favorites>
            get() = _favorites

        fun setFavorites(favorites: List<Favorites>) = apply { _favorites = favorites }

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

        fun create() = DeleteFavoritesRequest(this)
    }

}

/**
 * Creates a Builder, applies the caller's lambda to it as receiver and returns the validated
 * result of create().
 */
fun deleteFavoritesRequest(buildRequest: DeleteFavoritesRequest.Builder.() -> Unit): DeleteFavoritesRequest {
    val builder = DeleteFavoritesRequest.Builder()
    buildRequest.invoke(builder)
    return builder.create()
}
