/*
 * Wraps a favorites list whose isEmpty is true when the list is empty, matching EMPTY's empty
 * default.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import java.util.ArrayList

data class CreateFavoritesResponse(
    val favorites: List<FavoriteDetails> = ArrayList()
) : EmptyStateInfo {
    override fun isEmpty(): Boolean =
        this.equals(EMPTY)

    companion object {
        val EMPTY = CreateFavoritesResponse()
    }
}
