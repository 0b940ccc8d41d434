/*
 * Wraps a nullable list of favorite identifiers, serialized by Gson under the key favorites.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class UpdateSportsFavoritesDto(
    @SerializedName("favorites")
    val favorites: List<String>?
)
