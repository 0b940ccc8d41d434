/*
 * Gson-mapped app details: build, name, namespace and version, each a nullable string under the
 * same JSON key and null by default.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

data class App(
    @SerializedName("build")
    val build: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("namespace")
    val namespace: String? = null,

    @SerializedName("version")
    val version: String? = null
)
