/*
 * Wraps the logout reply's single optional status string, read from the JSON key "status".
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Logout Response model
 */

data class LogoutResponse (
    @SerializedName("status") val status: String? = null
) : EmptyStateInfo {
    /**
     * True only when status is null, since EMPTY has a null status.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = LogoutResponse()
    }
}
