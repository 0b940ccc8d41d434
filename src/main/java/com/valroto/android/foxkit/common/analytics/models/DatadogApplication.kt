/*
 * Wraps one nullable application id that Gson maps to the JSON key id.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

data class DatadogApplication(
    @SerializedName("id")
    val id: String? = null
)
