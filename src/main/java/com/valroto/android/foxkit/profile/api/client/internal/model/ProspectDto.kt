/*
 * Maps a prospect record to fixed JSON keys through Gson @SerializedName; only region may be null,
 * and the other five properties must be supplied on construction.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class ProspectDto(
    @SerializedName("email") val email: String,
    @SerializedName("platforms") val platforms: List<String>,
    @SerializedName("prospect") val prospect: String,
    @SerializedName("entries") val entries: List<String>,
    @SerializedName("subscriptionGroupIds") val subscriptionGroupIds: List<String>,
    @SerializedName("region") val region: String?
)
