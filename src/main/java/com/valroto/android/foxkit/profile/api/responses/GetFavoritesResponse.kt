/*
 * Wraps a list of Favorite records; with no @SerializedName, Gson matches the key by the property
 * name "favorites".
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo

data class GetFavoritesResponse(
    var favorites: List<Favorite> = mutableListOf()
) : EmptyStateInfo {
    /**
     * List equality compares elements, so any empty list makes this true.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = GetFavoritesResponse()
    }
}
