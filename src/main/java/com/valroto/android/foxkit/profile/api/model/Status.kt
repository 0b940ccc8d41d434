/*
 * Holds an optional success flag and code, and counts as empty only when both are null.
 */
package com.valroto.android.foxkit.profile.api.model

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("code")
    val code: Int? = null

) : EmptyStateInfo {
    companion object {
        val EMPTY: Status = Status()
    }

    /**
     * Data-class equality compares both fields, so Status(success = false) is not empty.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY
}
