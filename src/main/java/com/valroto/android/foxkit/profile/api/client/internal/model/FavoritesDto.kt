/*
 * Gson-mapped pair of optional strings under the JSON keys favoriteType and favoriteID, both
 * defaulting to null.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

data class FavoritesDto(
    @SerializedName("favoriteType") val favoriteType: String? = null,
    @SerializedName("favoriteID") val favoriteId: String? = null
)
