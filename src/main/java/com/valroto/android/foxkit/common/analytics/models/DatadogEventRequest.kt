/*
 * Describes one log event as a flat JSON object. Gson writes each property under its
 * SerializedName key, so dotted names such as http.status_code stay literal top-level keys and are
 * not nested. Only ddsource and ddtags are required; every other field is nullable and null by
 * default.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

/**
 * The id field is JVM-transient, so Gson leaves it out of JSON by default; it is -1 unless a
 * caller passes one.
 */
data class DatadogEventRequest(
    @SerializedName("ddsource")
    val ddSource: String,

    @SerializedName("ddtags")
    val ddTags: String,

    @SerializedName("service")
    val service: String? = null,

    @SerializedName("application_id")
    val application: String? = null,

    @SerializedName("session_id")
    val session: String? = null,

    @SerializedName("event_session_id")
    val event_session: String? = null,

    @SerializedName("event")
    val event: String? = null,

    @SerializedName("message")
    val httpMessage: String? = null,

    @SerializedName("http.status_code")
    val httpCode: Int? = null,

    @SerializedName("http.url")
    val fullUrl: String? = null,

    @SerializedName("http.url_details.path")
    val urlPath: String? = null,

    @SerializedName("error.message")
    val exceptionMessage: String? = null,

    @SerializedName("error.kind")
    val exceptionType: String? = null,

    @SerializedName("error.subtype")
    val exceptionSubType: String? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("qosQueueDepth")
    val qosQueueDepth: Int? = null,

    @Transient
    val id: Long = -1
)
