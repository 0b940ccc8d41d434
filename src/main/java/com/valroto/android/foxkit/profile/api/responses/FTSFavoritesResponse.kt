/*
 * Holds the JSON "favorites" array in a mutable list and reports emptiness by comparing itself
 * with a shared blank instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * data class that holds favorites information.
 */
data class FTSFavoritesResponse(
    @SerializedName("favorites")
    var favorites: MutableList<FTSFavoriteDetails> = mutableListOf()
) : EmptyStateInfo {
    /**
     * Data-class equality compares the list contents, so any instance whose list has no items
     * counts as empty.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = FTSFavoritesResponse()
    }
}
