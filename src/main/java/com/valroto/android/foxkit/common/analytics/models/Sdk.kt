/*
 * Names the SDK and its version under the name and version JSON keys.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

data class Sdk(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("version")
    val version: String? = null
)
