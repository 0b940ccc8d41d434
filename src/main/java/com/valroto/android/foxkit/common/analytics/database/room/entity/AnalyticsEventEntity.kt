/*
 * Defines one analytics event as a Room row, one column per property, in the table named on the
 * class. Callers must supply the timestamp, app, SDK, platform, device, environment and OS version
 * values; all other fields default to null. The row key is assigned by Room on insert.
 */
package com.valroto.android.foxkit.common.analytics.database.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No property carries a column annotation, so Room names each column after its property, and
 * nullable types become nullable columns.
 */
@Entity(tableName = "ANALYTICS_EVENTS_TABLE")
data class AnalyticsEventEntity(
    val eventTimestampUTC: Long,
    val appName: String,
    val appVersion: String,
    val sdkName: String,
    val sdkVersion: String,
    val sdkCommonVersion: String,
    val sdkPlatform: String,
    val platform: String,
    val device: String,
    val environment: String,

    val browser: String? = null,
    val browserVersion: String? = null,
    val deviceMake: String? = null,
    val deviceModel: String? = null,
    val deviceType: String? = null,
    val os: String? = null,

    val osVersion: String,

    val eventId: String? = null,
    val build: String? = null,
    val timezone: String? = null,
    val eventName: String? = null,
    val xid: String? = null,
    val lastXid: String? = null,
    val usPrivacy: String? = null,
    val advertisingId: String? = null,
    val manufacturerId: String? = null,
    val accountId: String? = null,
    val namespace: String? = null,
    val schemaVersion: String? = null,
    val locale: String? = null,
    val applicationId: String? = null,
    val sessionId: String? = null,
    val event: String? = null,
    val eventType: String? = null,
    val eventSubType: String? = null,
    val eventDetail: String? = null,
    val exceptionType: String? = null,
    val exceptionSubType: String? = null,
    val exceptionMessage: String? = null,
    val customErrorCode: String? = null,
    val httpCode: Int? = null,
    val httpMessage: String? = null,
    val httpResponseTimeMs: Long? = null,
    val performanceBenchmarkTimeMs: Long? = null,
    val baseUrl: String? = null,
    val urlPath: String? = null,
    val fullUrl: String? = null,
    val qosQueueDepth: Int? = null,
    val source: String? = null,
    val businessUnit: String? = null,
    val owner: String? = null,
    val application: String? = null
) {
    // Kept out of the constructor, so equals, hashCode, copy and toString ignore it. With
    // autoGenerate, a value of 0 tells Room to assign a new key on insert.
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
