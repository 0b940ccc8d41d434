/*
 * Builds a request to delete FTS favorites from a list of FTSFavorite items. Its type is
 * EndpointIdentifier.DELETE_FTS_FAVORITE. The Builder holds the list and the headers, and create()
 * passes them to the private constructor, which copies them without checks.
 * deleteFTSFavoritesRequest runs a configuring lambda on a new Builder before calling create().
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.model.FTSFavorite
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse

class DeleteFTSFavoritesRequest private constructor(builder: Builder) :
    ApiRequest.FavoritesRequest<FTSFavoritesResponse>() {

    override val type = EndpointIdentifier.DELETE_FTS_FAVORITE

    val favorites: List<FTSFavorite>
    val headers : HashMap<String, String>

    init {
        // No validation happens here. If setFavorites was never called, the list is empty, and the
        // header map is the same instance the builder held.
        this.favorites = builder.favorites
        this.headers = builder.headers
    }

    override fun toString(): String {
        return "DeleteFTSFavoritesRequest {" +
                "favorites='$favorites'" +
                "}"
    }

    class Builder {

        private var _favorites: List<FTSFavorite> = mutableListOf()

        internal val favorites: List<FTSFavorite>
            get() = _favorites

        fun setFavorites(favorites: List<FTSFavorite>) = apply { _favorites = favorites }

        private var _headers = HashMap<String,String>()

        internal val headers : HashMap<String,String>
            get() = _headers

        fun setHeaders(headers : HashMap<String, String>) = apply{_headers = headers}

        fun create() = DeleteFTSFavoritesRequest(this)
    }

}

fun deleteFTSFavoritesRequest(buildRequest: DeleteFTSFavoritesRequest.Builder.() -> Unit): DeleteFTSFavoritesRequest {
    val builder = DeleteFTSFavoritesRequest.Builder()
    buildRequest.invoke(builder)
    return builder.create()
}
