/*
 * Models the JSON token set returned for a magic-link sign-in, with Gson mapping the snake_case
 * keys; isEmpty reports whether every field is still null.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class GetMagicLinkTokensResponse(
    @SerializedName("id_token")
    val idToken: String? = null,
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("scope")
    val scope: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Long? = null,
) : EmptyStateInfo {
    companion object {
        val EMPTY = GetMagicLinkTokensResponse()
    }

    /**
     * Data-class equality compares all five properties, so any one non-null value, even expiresIn
     * = 0 or an empty string, makes this false.
     */
    override fun isEmpty() = this == EMPTY
}
