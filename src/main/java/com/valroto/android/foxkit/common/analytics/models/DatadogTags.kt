/*
 * Holds the set of tags attached to an analytics event as a Gson-mapped data class, whose property
 * names differ from the lowercase JSON keys set by each SerializedName annotation.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers fill only the tags they have; under
 * Gson's default settings null fields are left out of the JSON. The key "version" maps to
 * bdSdkVersion, and "sdkversion" maps to sdkVersion, so they are two separate tags.
 */
data class DatadogTags(
    @SerializedName("env")
    val environment: String? = null,
    @SerializedName("version")
    val bdSdkVersion: String? = null,
    @SerializedName("eventtype")
    val eventType: String? = null,
    @SerializedName("eventsubtype")
    val eventSubType: String? = null,
    @SerializedName("eventdetail")
    val eventDetail: String? = null,
    @SerializedName("eventtimestamputc")
    val eventTimestamp: Long? = null,
    @SerializedName("appname")
    val appName: String? = null,
    @SerializedName("appversion")
    val appVersion: String? = null,
    @SerializedName("platform")
    val devicePlatform: String? = null,
    @SerializedName("device")
    val deviceModel: String? = null,
    @SerializedName("osversion")
    val osVersion: String? = null,
    @SerializedName("sdkplatform")
    val sdkPlatform: String? = null,
    @SerializedName("sdkversion")
    val sdkVersion: String? = null,
    @SerializedName("sdkcommonversion")
    val sdkCommonVersion: String? = null,
    @SerializedName("httpduration")
    val httpResponseTimeMs: Long? = null,
    @SerializedName("perfduration")
    val performanceBenchmarkTimeMs: Long? = null,
    @SerializedName("business_unit")
    val businessUnit: String? = null,
    @SerializedName("owner")
    val owner: String? = null,
    @SerializedName("application")
    val application: String? = null
)
