/*
 * Holds a non-null list of strings under the property favorites.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

data class DTCFavoritesDto(val favorites: List<String>)
