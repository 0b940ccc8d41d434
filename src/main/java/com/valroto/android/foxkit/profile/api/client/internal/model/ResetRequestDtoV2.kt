/*
 * Reset request body like ResetRequestDto plus a brand key, with all three values nullable.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class ResetRequestDtoV2(
    @SerializedName("email")
    val email: String?,
    @SerializedName("stationID")
    val stationId: String?,
    @SerializedName("brand")
    val brand: String?
)
