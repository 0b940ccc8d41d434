/*
 * Module-internal Gson body for a reg-code status check, with the keys regcode and deviceID.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class AccountRegCodeStatusRequestDto (
    @SerializedName("regcode") val regCode:String?,
    @SerializedName("deviceID") val deviceId:String?
)
