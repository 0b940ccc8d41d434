/*
 * Builds a request to delete DTC favorites from a list of DTCFavorite items. Its type is
 * EndpointIdentifier.DELETE_DTC_FAVORITE. A Builder collects the list and the headers, and
 * create() copies them into the request without any checks. deleteDTCFavoritesRequest wraps these
 * steps in a receiver lambda.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.DTCFavoritesResponse

class DeleteDTCFavoritesRequest private constructor(builder: Builder) :
    ApiRequest.FavoritesRequest<DTCFavoritesResponse>() {

    override val type = EndpointIdentifier.DELETE_DTC_FAVORITE

    val favorites: List<DTCFavorite>
    val headers : HashMap<String, String>

    init {
        // Nothing is validated, so a builder left untouched yields an empty favorites list and an
        // empty header map.
        this.favorites = builder.favorites
        this.headers = builder.headers
    }

    /**
     * Only the favorites appear here; headers are omitted.
     */
    override fun toString(): String {
        return "DeleteDTCFavoritesRequest {" +
                "favorites='$favorites'" +
                "}"
    }

    class Builder {

        private var _favorites: List<DTCFavorite> = mutableListOf()

        internal val favorites: List<DTCFavorite>
            get() = _favorites

        fun setFavorites(favorites: List<DTCFavorite>) = apply { _favorites = favorites }

        private var _headers = HashMap<String,String>()

        internal val headers : HashMap<String,String>
            get() = _headers

        fun setHeaders(headers : HashMap<String, String>) = apply{_headers = headers}

        fun create() = DeleteDTCFavoritesRequest(this)
    }

}

fun deleteDTCFavoritesRequest(buildRequest: DeleteDTCFavoritesRequest.Builder.() -> Unit): DeleteDTCFavoritesRequest {
    val builder = DeleteDTCFavoritesRequest.Builder()
    buildRequest.invoke(builder)
    return builder.create()
}
