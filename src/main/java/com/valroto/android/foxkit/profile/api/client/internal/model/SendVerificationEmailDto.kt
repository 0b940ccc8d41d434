/*
 * Body for a verification-email request, carrying only the station identifier as stationID.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class SendVerificationEmailDto(
    @SerializedName("stationID")
    val stationId: String?
)
