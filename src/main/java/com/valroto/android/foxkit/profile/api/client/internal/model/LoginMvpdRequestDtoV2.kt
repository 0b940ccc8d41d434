/*
 * Gson-mapped request body for an MVPD login, carrying the provider name and hash, device
 * identifiers and purchase receipts; receipts overrides the member declared on GenericLoginDto.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.valroto.android.foxkit.profile.api.model.Receipt
import com.google.gson.annotations.SerializedName

internal data class LoginMvpdRequestDtoV2 (
    @SerializedName("mvpd")
    val mvpd: String?,
    @SerializedName("mvpdHash")
    val mvpdHash: String?,
    @SerializedName("device_id")
    val deviceId: String?,
    @SerializedName("idfv")
    val idfv: String?,
    @SerializedName("receipts")
    override val receipts: List<Receipt>
) : GenericLoginDto()
