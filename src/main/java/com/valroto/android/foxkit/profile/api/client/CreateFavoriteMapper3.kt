/*
 * A stateless singleton function that wraps a list of FavoriteDetails in a
 * CreateFavoritesResponse. An empty list still yields a response rather than null.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.FavoriteDetails

private object CreateFavoriteMapper3 : (List<FavoriteDetails>) -> CreateFavoritesResponse {
    override fun invoke(it: List<FavoriteDetails>): CreateFavoritesResponse {
        return CreateFavoritesResponse(it)
    }
}
