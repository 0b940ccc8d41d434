/*
 * Wraps the JSON favorites array as DTCFavoriteDetails entries, defaulting to an empty list.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class DTCFavoritesResponse(
        @SerializedName("favorites")
        val favorites: List<DTCFavoriteDetails> = listOf()
) : EmptyStateInfo {
    /**
     * Structural equality means a reply with no favorites equals EMPTY and reports empty.
     */
    override fun isEmpty(): Boolean = this== EMPTY

    companion object {
        val EMPTY: DTCFavoritesResponse = DTCFavoritesResponse()
    }
}
