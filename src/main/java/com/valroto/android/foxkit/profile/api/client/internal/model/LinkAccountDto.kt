/*
 * Carries four nullable fields, email, password, googleToken and facebookToken, that have no
 * defaults, so every constructor call must pass all four.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

data class LinkAccountDto(
    @SerializedName("email") val email: String?,
    @SerializedName("password") val password: String?,
    @SerializedName("googleToken") val googleToken: String?,
    @SerializedName("facebookToken") val facebookToken: String?)
