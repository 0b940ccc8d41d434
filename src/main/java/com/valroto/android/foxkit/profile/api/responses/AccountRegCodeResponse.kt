/*
 * Holds the Gson-mapped registration code reply, with activation and QR links and an expiry;
 * isEmpty is true only when every field is still null.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Response data class for Account Registration Code API call
 */
data class AccountRegCodeResponse(

    @SerializedName("activationURL")
    var activationUrl: String? = null,

    @SerializedName("code")
    var regCode: String? = null,

    @SerializedName("expires")
    var expires: Long? = null,

    @SerializedName("qrCodeURL")
    val qrCodeUrl: String? = null

) : EmptyStateInfo {

    override fun isEmpty(): Boolean {
        // Data-class equality compares all four fields, so any one non-null value makes this
        // false.
        return this == EMPTY
    }

    companion object {
        val EMPTY = AccountRegCodeResponse()
    }
}
