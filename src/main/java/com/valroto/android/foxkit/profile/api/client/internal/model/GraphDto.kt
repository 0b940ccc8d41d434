/*
 * Gson-mapped holder for one optional id that defaults to null.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

data class GraphDto(
    @SerializedName("id") val id: String? = null
)
