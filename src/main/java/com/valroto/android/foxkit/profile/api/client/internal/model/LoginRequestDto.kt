/*
 * Older Gson-mapped login request body with email, password, device id, social tokens, a recaptcha
 * token and receipts, kept only as a deprecated type.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.model.Receipt
import com.google.gson.annotations.SerializedName
import kotlin.ReplaceWith

@DeprecatedInfo(forRemoval = true, since = "2.10.0")
@Deprecated(
    message = "This Request DTO for authentication has been changed. {@link com.valroto.android.foxkit.profile.api.client.internal.model.LoginRequestDtoV2} is the new class used for authentication request DTO.",
    replaceWith = ReplaceWith(
        expression = "LoginRequestDto(email: String?, password: String?, userType: String?, deviceId: String?, idfv: String?, facebookToken: String?, googleToken: String?, receipts: List<Receipt>)",
        imports = ["com.valroto.android.foxkit.profile.api.client.internal.model.LoginRequestDtoV2"]
    )
)
/**
 * Each serialized name matches its property name, so the JSON keys read email, password, deviceId
 * and so on; only receipts is non-null.
 */
internal data class LoginRequestDto (
    @SerializedName("email")
    val email: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("facebookToken")
    val facebookToken: String?,
    @SerializedName("googleToken")
    val googleToken: String?,
    @SerializedName("recaptchaToken")
    val recaptchaToken: String?,
    @SerializedName("receipts")
    override val receipts: List<Receipt>
) : GenericLoginDto()
