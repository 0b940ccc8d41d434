/*
 * Models an MVPD login payload as a GenericLoginDto subtype whose fields Gson maps to the JSON
 * keys mvpd, mvpdHash, device_id, idfv and receipts.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.model.Receipt
import com.google.gson.annotations.SerializedName
import kotlin.ReplaceWith

/**
 * Marked deprecated twice: DeprecatedInfo records since and removal metadata, while Kotlin's
 * Deprecated makes each use raise a compiler warning at its default level.
 */
@DeprecatedInfo(since = "2.10.0", forRemoval = true)
@Deprecated(
    message = "This Request DTO for authenticating via MVPD has been changed. {@link com.valroto.android.foxkit.profile.api.client.internal.model.LoginRequestDtoV2} is the new class used for authenticating via MVPD request DTO.",
    replaceWith = ReplaceWith(
        "LoginMvpdRequestDto(mvpd: String?, mvpdHash: String?, deviceId: String?, idfv: String?, receipts: List<Receipt>)",
        "com.valroto.android.foxkit.profile.api.client.internal.model.LoginMvpdRequestDtoV2",
    )
)
/**
 * Only receipts is non-null, and it overrides a property declared by GenericLoginDto.
 */
data class LoginMvpdRequestDto(
    @SerializedName("mvpd") val mvpd: String?,
    @SerializedName("mvpdHash") val mvpdHash: String?,
    @SerializedName("device_id") val deviceId: String?,
    @SerializedName("idfv") val idfv: String?,
    @SerializedName("receipts") override val receipts: List<Receipt>) : GenericLoginDto()
