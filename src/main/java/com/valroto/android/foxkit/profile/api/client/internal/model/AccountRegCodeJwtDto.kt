/*
 * Gson model pairing a reg code with a device ID under the key deviceID.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

data class AccountRegCodeJwtDto (
    @SerializedName("regcode")  val regCode:String?,
    @SerializedName("deviceID")  val deviceId:String?
)
