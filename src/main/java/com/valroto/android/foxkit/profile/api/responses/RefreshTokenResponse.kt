package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Contains data for response of refresh token request.
 *
 * @property accessToken [String].
 * @property refreshToken [String].
 * @property tokenType [String].
 * @property scope [String].
 * @property tokenExpiration [Long].
 * @property idToken [String].
 */
data class RefreshTokenResponse(
    @SerializedName("accessToken")
    val accessToken: String? = null,
    @SerializedName("refreshToken")
    val refreshToken: String? = null,
    @SerializedName("tokenType")
    val tokenType: String? = null,
    @SerializedName("scope")
    val scope: String? = null,
    @SerializedName("tokenExpiration")
    val tokenExpiration: Long? = null,
    @SerializedName("idToken")
    val idToken: String? = null
) : EmptyStateInfo {
    /**
     * Data class equality compares every property, so this is true only when all six fields are
     * null; a response with only a token expiration is still non-empty.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = RefreshTokenResponse()
    }
}
