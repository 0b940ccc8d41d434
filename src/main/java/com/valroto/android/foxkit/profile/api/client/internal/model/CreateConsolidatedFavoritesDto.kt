/*
 * Favorites request body of ConsolidatedFavoritesDto entries, with isFullList serialized under the
 * JSON key fullList.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null.
 */
internal data class CreateConsolidatedFavoritesDto(
    @SerializedName("favorites")
    val favorites: List<ConsolidatedFavoritesDto>? = null,
    @SerializedName("fullList")
    val isFullList: Boolean? = null,
    @SerializedName("domains")
    val domains: List<String>? = null,
    @SerializedName("orderUse")
    val orderUse: String? = null,
)
