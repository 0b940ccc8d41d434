package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Contains data of response for request of send verificantion message.
 *
 * @property message [String].
 * @property detail [String].
 */
data class SendVerificationEmailResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("detail")
    var detail: String? = null
) : EmptyStateInfo {
    /**
     * The fields are var, so this is checked on each read and is true whenever both are null at
     * that moment.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = SendVerificationEmailResponse()
    }
}
