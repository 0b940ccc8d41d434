package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo

internal data class GetFavoritesResponse(
    var favorites: MutableList<Favorite> = mutableListOf()
) : EmptyStateInfo {
    /**
     * True when favorites has no elements, whatever list instance holds them.
     */
    override val isEmpty: Boolean
        get() = this == EMPTY

    companion object {
        val EMPTY = GetFavoritesResponse()
    }
}
