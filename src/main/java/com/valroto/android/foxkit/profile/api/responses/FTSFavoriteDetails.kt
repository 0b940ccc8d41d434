/*
 * Describes one favorite's type, id, order and domains, all nullable.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class FTSFavoriteDetails(

        @SerializedName("type")
    val type: String? = null,

        @SerializedName("id")
    val id: String? = null,

        @SerializedName("order")
    val order: Int? = null,

        @SerializedName("domains")
    val domains: List<String>? = null

): EmptyStateInfo {
    /**
     * Only an instance with all four fields null equals EMPTY; an empty domains list differs from
     * null, so it counts as non-empty.
     */
    override fun isEmpty(): Boolean {
        return this == EMPTY
    }

    companion object {
        val EMPTY: FTSFavoriteDetails = FTSFavoriteDetails()
    }
}
