/*
 * Holds a Gson-mapped token reply with ID, access and refresh tokens, scope and expires_in;
 * isEmpty is true only when all five fields are null.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class CentralizedTokenResponse(

    @SerializedName("id_token")
    val idToken: String? = null,

    @SerializedName("access_token")
    val accessToken: String? = null,

    @SerializedName("refresh_token")
    val refreshToken: String? = null,

    @SerializedName("scope")
    val scope: String? = null,

    @SerializedName("expires_in")
    val expiresIn: Long? = null
) : EmptyStateInfo {

    override fun isEmpty(): Boolean {
        return this == EMPTY
    }

    companion object {
        /**
         * All-null instance that isEmpty compares against.
         */
        val EMPTY = CentralizedTokenResponse()
    }
}
