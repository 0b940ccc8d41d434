/*
 * Wraps a response payload of status, results, error text, a total count and metadata, which Gson
 * maps from JSON keys.
 */
package com.valroto.android.foxkit.profile.api.model

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("status") val status: Status? = null,
    @SerializedName("results") val results: List<Results<Any>>? = null,
    @SerializedName("errors") val errors: String? = null,
    @SerializedName("existing_total") val existingTotal: Int? = null,
    @SerializedName("metadata") val metadata: Metadata? = null
) : EmptyStateInfo {
    companion object {
        val EMPTY = Data()
    }

    /**
     * This is true only when all five fields are null, because equality compares each one. An
     * empty results list still counts as non-empty.
     */
    override fun isEmpty(): Boolean {
        return this == EMPTY
    }
}
