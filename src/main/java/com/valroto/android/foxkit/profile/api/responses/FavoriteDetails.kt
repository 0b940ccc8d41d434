/*
 * Pairs two optional Favorite records read from the "favorite" and "data" keys.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * data class that holds favorite details information.
 */
data class FavoriteDetails(
    @SerializedName("favorite")
    val favorite: Favorite? = null,

    @SerializedName("data")
    val data: Favorite? = null
) : EmptyStateInfo {
    /**
     * True only when both are null; wrapping Favorite.EMPTY still counts as non-empty, since null
     * differs from a blank Favorite.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = FavoriteDetails()
    }
}
