/*
 * Gson request body for creating a reg code, with device ID, register and MVPD flags, linking
 * state and screen versions.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

data class AccountRegCodeRequestDto  (
    @SerializedName("deviceID") val deviceId:String?,
    @SerializedName("isRegister") val isRegister:Boolean?,
    @SerializedName("isMvpd") val isMvpd:Boolean?,
    @SerializedName("selectedMvpdId") val mvpdId:String?,
    @SerializedName("linkedMvpd") val linkedMvpd:String?,
    @SerializedName("unlinkedMvpd") val unlinkedMvpd:String?,
    @SerializedName("linkingStatus") val linkingStatus:String?,
    @SerializedName("firstScreenVersion") val firstScreenVersion:String?,
    @SerializedName("secondScreenVersion") val secondScreenVersion:String?
)
