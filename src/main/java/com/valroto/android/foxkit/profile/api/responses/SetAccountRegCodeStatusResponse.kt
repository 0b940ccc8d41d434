/*
 * Gson-mapped reply carrying two screen versions and two login statuses; it counts as empty only
 * when it equals the all-null default.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class SetAccountRegCodeStatusResponse(
    @SerializedName("firstScreenVersion") var firstScreenVersion: String? = null,
    @SerializedName("secondScreenVersion") var secondScreenVersion: String? = null,
    @SerializedName("foxLoginStatus") var foxLoginStatus: String? = null,
    @SerializedName("mvpdLoginStatus") var mvpdLoginStatus: String? = null
) : EmptyStateInfo {
    /**
     * Data-class equality compares all four mutable fields, so assigning any non-null value makes
     * this non-empty.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = SetAccountRegCodeStatusResponse()
    }
}
