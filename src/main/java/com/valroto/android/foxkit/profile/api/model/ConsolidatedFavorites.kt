/*
 * Describes one favorite by id, type and order position, all optional.
 */
package com.valroto.android.foxkit.profile.api.model

data class ConsolidatedFavorites(
    val favoriteOrder: Int? = null,
    val favoriteType: String? = null,
    val favoriteId: String? = null
)
