/*
 * Holds the browser, device and operating system details that form an event's platform object.
 * Each nullable property is written under its snake_case JSON key through Gson.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

data class Platform(
    @SerializedName("browser")
    val browser: String? = null,
    @SerializedName("browser_version")
    val browserVersion: String? = null,
    @SerializedName("device_make")
    val deviceMake: String? = null,
    @SerializedName("device_model")
    val deviceModel: String? = null,
    @SerializedName("device_type")
    val deviceType: String? = null,
    @SerializedName("os")
    val os: String? = null,
    @SerializedName("os_version")
    val osVersion: String? = null
)
