/*
 * Holds one optional id string that defaults to null.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

data class FTSFavoritesDto(
    val id: String? = null
)
