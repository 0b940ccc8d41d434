/*
 * Wraps a list of favorites in a GetFavoritesResponse as a reusable function object; the list is
 * passed in as given, even when empty.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.profile.api.responses.Favorite
import com.valroto.android.foxkit.profile.api.responses.GetFavoritesResponse

private object GetFavoritesResponseMapper : (List<Favorite>) -> GetFavoritesResponse {
    override fun invoke(favorites: List<Favorite>): GetFavoritesResponse {
        return GetFavoritesResponse(favorites)
    }
}
