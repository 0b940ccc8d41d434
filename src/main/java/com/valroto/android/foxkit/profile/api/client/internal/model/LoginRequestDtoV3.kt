/*
 * Gson-mapped login body with only a nullable deviceId and clientId, not extending
 * GenericLoginDto.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class LoginRequestDtoV3 (
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("clientId")
    val clientId: String?
)
