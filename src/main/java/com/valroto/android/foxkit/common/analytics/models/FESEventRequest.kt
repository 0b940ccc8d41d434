/*
 * Models one analytics event as a Gson-mapped payload. Each property is tied to a snake_case JSON
 * key, and the nested App, Boi, Platform and Sdk values are written as sub-objects.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers set only what they have. Under Gson's
 * default settings, null fields are left out of the JSON, and each value in properties is written
 * according to its runtime type.
 */
data class FESEventRequest(
    @SerializedName("schema_version")
    val schemaVersion: String? = null,
    @SerializedName("event_sent")
    val eventSent: String? = null,
    @SerializedName("event_name")
    val eventName: String? = null,
    @SerializedName("event_created")
    val eventCreated: String? = null,
    @SerializedName("event_received")
    val eventReceived: String? = null,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("app")
    val app: App? = null,
    @SerializedName("boi")
    val boi: Boi? = null,
    @SerializedName("event_id")
    val eventId: String? = null,
    @SerializedName("platform")
    val platform: Platform? = null,
    @SerializedName("sdk")
    val sdk: Sdk? = null,
    @SerializedName("session_id")
    val sessionId: String? = null,
    @SerializedName("timezone")
    val timezone: String? = null,
    @SerializedName("us_privacy")
    val usPrivacy: String? = null,
    @SerializedName("properties")
    val properties: Map<String, Any?>? = null

)
