/*
 * Converts stored AnalyticsEventRequest records into two outbound shapes, producing one output per
 * input in the same order. DatadogEventRequest carries tags flattened from JSON, with fields that
 * vary by eventSubType. FESEventRequest carries nested sdk, app, platform and identity objects and
 * a properties map parsed from the event string. A file-level Gson does the work unless the caller
 * passes overrideGson, which applies to that call only.
 */
package com.valroto.android.foxkit.common.analytics.client.internal.adapter

import com.valroto.android.foxkit.common.analytics.enums.EventSubType
import com.valroto.android.foxkit.common.analytics.enums.Status
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.common.analytics.models.App
import com.valroto.android.foxkit.common.analytics.models.Boi
import com.valroto.android.foxkit.common.analytics.models.DatadogEventRequest
import com.valroto.android.foxkit.common.analytics.models.DatadogTags
import com.valroto.android.foxkit.common.analytics.models.FESEventRequest
import com.valroto.android.foxkit.common.analytics.models.Platform
import com.valroto.android.foxkit.common.analytics.models.Sdk
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Default Datadog source, used only when an event's own source is null.
 */
private const val SOURCE: String = "foxkit"
private var gson: Gson = Gson()

/**
 * Builds the tags string for one event. Which subtype and timing fields are included depends on
 * eventSubType, and all three branches end in the same flattening step.
 */
private fun adaptToDatadogTags(event: AnalyticsEventRequest, overrideGson: Gson?): String {
    // No subtype: eventSubType is left out and httpResponseTimeMs is sent, as 0 when null. This
    // matches the ERROR status that adapt gives such events.
    if (event.eventSubType.isNullOrEmpty()) {
        return sanitizeJsonStringForTags((overrideGson ?: gson).toJson(DatadogTags
        (environment = event.environment,
            bdSdkVersion = event.sdkVersion,
            eventType = event.eventType ?: "",
            eventTimestamp = event.eventTimestampUTC,
            appName = event.appName,
            appVersion = event.appVersion,
            devicePlatform = event.platform,
            deviceModel = event.device,
            osVersion = event.osVersion,
            sdkPlatform = event.sdkPlatform,
            sdkVersion = event.sdkVersion,
            sdkCommonVersion = event.sdkCommonVersion,
            httpResponseTimeMs = event.httpResponseTimeMs ?: 0,
            businessUnit = event.businessUnit,
            owner = event.owner,
            application = event.application)))
    } else if ((event.eventSubType != EventSubType.GET_RULES_REMOTE.toString()) &&
        (event.eventSubType != EventSubType.GET_RULES_LOCAL.toString()) &&
        (event.eventSubType != EventSubType.PATTERNS.toString()) &&
        (event.eventSubType != EventSubType.EVALUATOR.toString()) &&
        (event.eventSubType != EventSubType.END_TO_END.toString())) {
        // A subtype other than the five listed here keeps eventSubType but passes neither timing
        // field, so both take DatadogTags' own defaults.
        return sanitizeJsonStringForTags((overrideGson ?: gson).toJson(DatadogTags
        (environment = event.environment,
            bdSdkVersion = event.sdkVersion,
            eventType = event.eventType ?: "",
            eventSubType = event.eventSubType ?: "",
            eventTimestamp = event.eventTimestampUTC,
            appName = event.appName,
            appVersion = event.appVersion,
            devicePlatform = event.platform,
            deviceModel = event.device,
            osVersion = event.osVersion,
            sdkPlatform = event.sdkPlatform,
            sdkVersion = event.sdkVersion,
            sdkCommonVersion = event.sdkCommonVersion,
            businessUnit = event.businessUnit,
            owner = event.owner,
            application = event.application)))
    }
    else {
        // One of the five listed subtypes: both timing fields are sent, each as 0 when null. For
        // example, an EVALUATOR event with no benchmark time gets performanceBenchmarkTimeMs 0.
        val datadogTags = DatadogTags(
            environment = event.environment,
            bdSdkVersion = event.sdkVersion,
            eventType = event.eventType ?: "",
            eventSubType = event.eventSubType ?: "",
            eventTimestamp = event.eventTimestampUTC,
            appName = event.appName,
            appVersion = event.appVersion,
            devicePlatform = event.platform,
            deviceModel = event.device,
            osVersion = event.osVersion,
            sdkPlatform = event.sdkPlatform,
            sdkVersion = event.sdkVersion,
            sdkCommonVersion = event.sdkCommonVersion,
            httpResponseTimeMs = event.httpResponseTimeMs ?: 0,
            performanceBenchmarkTimeMs = event.performanceBenchmarkTimeMs ?: 0,
            businessUnit = event.businessUnit,
            owner = event.owner,
            application = event.application)

        return sanitizeJsonStringForTags((overrideGson ?: gson).toJson(datadogTags))
    }
}

/**
 * Removes every double quote and curly brace, so {"environment":"prod","appName":"demo"} becomes
 * environment:prod,appName:demo. Quotes or braces inside values are lost too, while commas and
 * colons stay.
 */
private fun sanitizeJsonStringForTags(jsonString: String): String {
    return jsonString.replace("\"", "").replace("{", "").replace("}", "")
}

/**
 * Single-event form: returns a DatadogTags object with every field, including eventDetail and both
 * timing fields (0 when null), with no subtype branching and no flattening into a string.
 */
fun adapt(event: AnalyticsEventRequest): DatadogTags {
    return DatadogTags(environment = event.environment,
        bdSdkVersion = event.sdkVersion,
        eventType = event.eventType ?: "",
        eventSubType = event.eventSubType ?: "",
        eventDetail = event.eventDetail ?: "",
        eventTimestamp = event.eventTimestampUTC,
        appName = event.appName,
        appVersion = event.appVersion,
        devicePlatform = event.platform,
        deviceModel = event.device,
        osVersion = event.osVersion,
        sdkPlatform = event.sdkPlatform,
        sdkVersion = event.sdkVersion,
        sdkCommonVersion = event.sdkCommonVersion,
        httpResponseTimeMs = event.httpResponseTimeMs ?: 0,
        performanceBenchmarkTimeMs = event.performanceBenchmarkTimeMs ?: 0,
        businessUnit = event.businessUnit,
        owner = event.owner,
        application = event.application)
}

/**
 * Adapt the events into a DatadogEventRequest list
 */
fun adapt(events: List<AnalyticsEventRequest>, overrideGson: Gson? = null): List<DatadogEventRequest> {
    val list = mutableListOf<DatadogEventRequest>()
    // For an empty list, lastIndex is -1, so the range is empty and an empty list is returned.
    for (i in 0..events.lastIndex) {
        val ddSource = events[i].source ?: SOURCE
        // The session id fills both session and event_session. Status is INFO for any non-empty
        // eventSubType and ERROR when it is null or empty, so an EVALUATOR event is INFO and an
        // event with no subtype is ERROR.
        list.add(DatadogEventRequest(ddSource,
            adaptToDatadogTags(events[i], overrideGson),
            service = events[i].sdkName,
            application = events[i].applicationId,
            session = events[i].sessionId,
            event_session = events[i].sessionId,
            httpMessage = events[i].httpMessage,
            httpCode = events[i].httpCode,
            fullUrl = events[i].fullUrl,
            urlPath = events[i].urlPath,
            event = events[i].event,
            exceptionMessage = events[i].exceptionMessage,
            exceptionType = events[i].exceptionType,
            exceptionSubType = events[i].exceptionSubType,
            status = if ((events[i].eventSubType ?: "").isNotEmpty()) Status.INFO
            .toString() else Status.ERROR.toString()))

    }
    return list
}

/**
 * Adapt the events into a FESEventRequest list
 */
fun adaptForFES(events: List<AnalyticsEventRequest>, overrideGson: Gson? = null): List<FESEventRequest> {
    val list = mutableListOf<FESEventRequest>()
    // The formatter is created on each call, so this non-thread-safe formatter is never shared.
    // Set to UTC with a literal Z, epoch millis 0 becomes 1970-01-01T00:00:00Z.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    for (eventRequest in events) {
        val latestSchemaVersion = eventRequest.schemaVersion
        val eventTimeStamp = dateFormat.format(Date(eventRequest.eventTimestampUTC))
        // The event's recorded time goes into eventTimeStamp, while this value is the moment of
        // adapting. Every event in one call therefore gets nearly the same value here, whatever
        // its recorded time.
        val eventTimestampUTC = dateFormat.format(Date())
        val eventNameBD = eventRequest.eventName
        val sdk = Sdk(eventRequest.sdkName, eventRequest.sdkVersion)
        // The device's default locale string, such as en_US, is used only when the event has no
        // locale.
        val locale = eventRequest.locale ?: Locale.getDefault().toString()
        val boi = Boi(eventRequest.accountId, eventRequest.advertisingId, eventRequest.manufacturerId,
            eventRequest.xid, eventRequest.lastXid)
        val app = App(eventRequest.build, eventRequest.appName, eventRequest.namespace, eventRequest.appVersion)
        val plat = Platform(eventRequest.browser, eventRequest.browserVersion, eventRequest.deviceMake,
            eventRequest.deviceModel, eventRequest.deviceType, eventRequest.os, eventRequest.osVersion)
        // A null event gives null properties. Malformed JSON makes Gson throw, which stops the
        // whole list, and numbers in the map come back as Double.
        val mEvent = eventRequest.event?.let {
            (overrideGson ?: gson).fromJson(it, Map::class.java) as Map<String, Any>
        }
        // The first four arguments are positional, so they must keep the constructor's order:
        // schema version, adapt time, event name, then event time.
        list.add(FESEventRequest(latestSchemaVersion, eventTimestampUTC,
            eventNameBD, eventTimeStamp,
            locale = locale, app = app, boi = boi, eventId = eventRequest.eventId,
            platform = plat, sdk = sdk, sessionId = eventRequest.sessionId,
            timezone = eventRequest.timezone, usPrivacy = eventRequest.usPrivacy, properties = mEvent))
    }
    return list
}
