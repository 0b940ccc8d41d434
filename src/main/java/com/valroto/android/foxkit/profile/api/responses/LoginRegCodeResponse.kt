package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Response containing the information needed to perform a regCode login
 *
 * @property mvpdId Mvpd Id provided to authenticate regcode
 * @property apiKey Api KEy provided to authenticate regcode
 */
data class LoginRegCodeResponse (
    @SerializedName("mvpdId") var mvpdId: String? = null,
    @SerializedName("apiKey") var apiKey: String? = null
) : EmptyStateInfo {
    /**
     * Compares by value with EMPTY. The fields are var, so setting both back to null makes this
     * true again.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = LoginRegCodeResponse()
    }
}
