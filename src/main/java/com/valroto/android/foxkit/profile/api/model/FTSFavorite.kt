/*
 * Pairs a favorite's id with its type, and either may be null.
 */
package com.valroto.android.foxkit.profile.api.model

data class FTSFavorite(
    val id: String? = null,
    val type: String? = null
)
