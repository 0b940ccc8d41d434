/*
 * Gson-mapped login request body with credentials or social tokens, user type, device id,
 * recaptcha token, a terms-of-service flag and purchase receipts.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.valroto.android.foxkit.profile.api.model.Receipt
import com.google.gson.annotations.SerializedName

/**
 * Every field but receipts is nullable; receipts overrides the GenericLoginDto member, so code
 * holding any GenericLoginDto can read it.
 */
internal data class LoginRequestDtoV2 (
    @SerializedName("email")
    val email: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("userType")
    val userType: String?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("facebookToken")
    val facebookToken: String?,
    @SerializedName("googleToken")
    val googleToken: String?,
    @SerializedName("recaptchaToken")
    val recaptchaToken: String?,
    @SerializedName("isTermsOfServiceAgreementNeeded")
    val isTermsOfServiceAgreementNeeded: Boolean?,
    @SerializedName("receipts")
    override val receipts: List<Receipt>
) : GenericLoginDto()
