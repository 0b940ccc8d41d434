/*
 * Holds one Gson-mapped favorite entry with its type, id, order and domains, and reports emptiness
 * by equality with an all-null instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Response data class for Consolidated Favorites API call
 */
data class ConsolidatedFavoriteDetails(
    @SerializedName("favoriteType")
    val favoriteType: String? = null,

    @SerializedName("id")
    val favoriteId: String? = null,

    @SerializedName("order")
    val order: Int? = null,

    @SerializedName("domains")
    val domains: MutableList<String>? = null

) : EmptyStateInfo {

    override fun isEmpty(): Boolean {
        // A domains list that is present but empty does not equal null, so such an entry counts as
        // non-empty.
        return this == EMPTY
    }

    companion object {
        val EMPTY = ConsolidatedFavoriteDetails()
    }
}
