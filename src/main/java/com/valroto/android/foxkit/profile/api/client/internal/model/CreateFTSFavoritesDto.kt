/*
 * Without SerializedName annotations, Gson uses these property names as the JSON keys.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

internal data class CreateFTSFavoritesDto(
    val favorites: List<FTSFavoritesDto>? = null,
    val fullList: Boolean? = null,
    val domains: List<String>? = null,
    val orderUse: String? = null,
)
