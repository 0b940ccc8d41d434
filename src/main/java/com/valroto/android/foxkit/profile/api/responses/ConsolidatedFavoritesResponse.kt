/*
 * Holds the favorites list that Gson reads from the "favorites" key, and reports through
 * EmptyStateInfo whether that list is empty.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class ConsolidatedFavoritesResponse(
    @SerializedName("favorites")
    var consolidatedFavorites: List<ConsolidatedFavoriteDetails> = arrayListOf()
) : EmptyStateInfo {
    /**
     * Data-class equality compares list contents, so this is true whenever the list is empty.
     */
    override fun isEmpty(): Boolean =
        this.equals(EMPTY)

    companion object {
        val EMPTY = ConsolidatedFavoritesResponse()
    }
}
