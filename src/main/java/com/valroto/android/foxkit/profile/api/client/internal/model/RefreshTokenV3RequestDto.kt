/*
 * Request body for a token refresh; @SerializedName keeps the JSON key clientID.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class RefreshTokenV3RequestDto(
    @SerializedName("clientID") val clientId: String,
    @SerializedName("refreshToken") val refreshToken: String
)
