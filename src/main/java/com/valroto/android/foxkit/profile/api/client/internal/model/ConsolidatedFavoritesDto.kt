/*
 * Gson model for one favorite's id and order, where both fields are nullable and default to null.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

data class ConsolidatedFavoritesDto(
    @SerializedName("order")
    val favoriteOrder: Int? = null,
    @SerializedName("id")
    val favoriteId: String? = null
)
