/*
 * Wraps one favorite string; two instances are equal when their strings match.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

data class DeleteDTCFavoritesDto(val favorite: String)
