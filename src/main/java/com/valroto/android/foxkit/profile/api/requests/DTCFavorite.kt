/*
 * Holds an optional favorite id and type, both null by default.
 */
package com.valroto.android.foxkit.profile.api.requests

data class DTCFavorite(
    val id: String? = null,
    val type: String? = null
)
