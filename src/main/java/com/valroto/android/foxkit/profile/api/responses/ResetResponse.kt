package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Contains data of response for request of reset password.
 *
 * @property detail [String].
 * @property message [String].
 */
data class ResetResponse(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("detail")
    val detail: String? = null
) : EmptyStateInfo {
    /**
     * Empty only when both message and detail are null, since data class equality compares each
     * field.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = ResetResponse()
    }
}
