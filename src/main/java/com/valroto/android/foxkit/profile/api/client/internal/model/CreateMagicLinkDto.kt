/*
 * Request body for a magic link: only email is required, while the other fields default to null
 * and use snake_case JSON keys such as client_id.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

/**
 * xid keeps its own name as the key.
 */
internal data class CreateMagicLinkDto(
    @SerializedName("email")
    val email: String,
    @SerializedName("client_id")
    val clientId: String? = null,
    @SerializedName("code_challenge")
    val codeChallenge: String? = null,
    @SerializedName("redirect_url")
    val redirectUrl: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("recaptcha_token")
    val recaptchaToken: String? = null,
    @SerializedName("xid")
    val xid: String? = null,
    @SerializedName("referrer_url")
    val referrerUrl: String? = null
)
