/*
 * Gson-mapped reply holding the favorites list; it counts as empty only when that list is null.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class UpdateSportsFavoritesResponse(
    @SerializedName("favorites")
    val favorites: List<String>? = null
) : EmptyStateInfo {
    /**
     * An empty list is not null, so favorites = [] reports non-empty.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = UpdateSportsFavoritesResponse()
    }
}
