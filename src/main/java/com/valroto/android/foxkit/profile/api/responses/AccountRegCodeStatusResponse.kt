/*
 * Holds the Gson-mapped registration and linking status reply, with screen versions, a token and
 * separate login statuses; it can tell whether nothing was filled and can serialize itself back to
 * JSON.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * Response data class for Account Registration and linking status API call
 */
data class AccountRegCodeStatusResponse(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("expires")
    var expires: Long? = null,
    @SerializedName("isRegister")
    var isRegister: Boolean? = null,
    @SerializedName("firstScreenVersion")
    var firstScreenVersion: String? = null,
    @SerializedName("secondScreenVersion")
    var secondScreenVersion: String? = null,
    @SerializedName("linkingStatus")
    var linkingStatus: String? = null,
    @SerializedName("firstScreenToken")
    var firstScreenToken: String? = null,
    @SerializedName("foxLoginStatus")
    var foxLoginStatus: String? = null,
    @SerializedName("mvpdLoginStatus")
    var mvpdLoginStatus: String? = null
) : EmptyStateInfo {

    override fun isEmpty(): Boolean {
        // True only when all nine fields are null, since data-class equality checks each one.
        return this == EMPTY
    }

    fun toJsonString(): String {
        // Keys use the SerializedName names, and Gson's default builder drops null fields, so
        // EMPTY becomes {}.
        return GsonBuilder().create().toJson(this, AccountRegCodeStatusResponse::class.java)
    }

    companion object {
        val EMPTY = AccountRegCodeStatusResponse()
    }
}
