/*
 * Wraps one nullable session id that Gson maps to the JSON key id.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

data class DatadogSession(
    @SerializedName("id")
    val id: String? = null
)
