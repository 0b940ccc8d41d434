/*
 * Gson-mapped request body with nullable email, Google token and Facebook token fields, each under
 * the JSON key in its annotation.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class UnlinkAccountDto(
    @SerializedName("email")
    val email: String?,
    @SerializedName("googleToken")
    val googleToken: String?,
    @SerializedName("facebookToken")
    val facebookToken: String?
)
