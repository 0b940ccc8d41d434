/*
 * Carries a magic-link creation reply, mapping each JSON key by SerializedName onto a nullable
 * field.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class CreateMagicLinkResponse(

    @SerializedName("device_code")

    val deviceCode: String? = null,

    @SerializedName("interval")

    val interval: Long? = null,

    @SerializedName("login_request_id")

    val loginRequestedId: String? = null,

    @SerializedName("expires_in")

    val expiresIn: Long? = null

) : EmptyStateInfo {
    /**
     * Structural equality means any instance with all four fields null equals EMPTY, so it reports
     * empty.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY: CreateMagicLinkResponse = CreateMagicLinkResponse()
    }
}
