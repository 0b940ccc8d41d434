/*
 * Same fields as AccountRegCodeJwtDto, but the device ID is serialized as deviceId.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

data class AccountRegCodeJwtDtoV2 (
    @SerializedName("regcode")  val regCode:String?,
    @SerializedName("deviceId")  val deviceId:String?
)
