/*
 * Holds the settings for an analytics SDK in one value object: endpoint and key, SDK and app
 * identity, device and account fields, event classification, queue bounds, a recurring-task
 * interval and a logging percentage. Only sdkName, sdkVersion, sdkCommonVersion and tracker have
 * no default, so a caller must pass at least those four.
 */
package com.valroto.android.foxkit.common.analytics.configuration

import com.valroto.android.foxkit.common.analytics.enums.Environment
import com.valroto.android.foxkit.common.analytics.enums.EventSubType
import com.valroto.android.foxkit.common.analytics.enums.EventType
import com.valroto.android.foxkit.common.analytics.enums.Platform
import com.valroto.android.foxkit.common.analytics.enums.SdkPlatform
import com.valroto.android.foxkit.common.analytics.enums.Tracker

/**
 * The var properties can be reassigned after construction, while the val ones are fixed unless a
 * new object is made with copy. As a data class, equals, hashCode and copy use every constructor
 * property, so reassigning a var also changes the object's equality and hash. The constructor does
 * no checks, so values such as a minimum queue size above the maximum are kept as given.
 */
data class AnalyticsConfiguration(
    var apiKey: String? = null,
    var url: String? = null,
    var sdkName: String,
    var sdkVersion: String,
    var sdkCommonVersion: String,
    var applicationId: String? = null,
    var sessionId: String? = null,
    var sdkPlatform: SdkPlatform = SdkPlatform.ANDROID,
    var platform: Platform = Platform.ANDROID,
    var environment: Environment = Environment.PRODUCTION,
    var minimumQueueSize: Int = DEFAULT_MINIMUM_QUEUE_SIZE,
    var maximumQueueSize: Int = DEFAULT_MAXIMUM_QUEUE_SIZE,
    var recurringTaskInMinutes: Long = DEFAULT_RECURRING_TASK_TIME_IN_MINUTES,
    var eventLogging: Boolean = true,
    var eventLoggingPercentage: Float = DEFAULT_EVENT_LOGGING_PERCENTAGE,
    var eventType: EventType = EventType.SDK_USAGE,
    var eventSubType: EventSubType = EventSubType.SDK_INIT,
    var appVersion: String? = null,
    var appBuild: String? = null,
    var appNamespace: String? = null,
    var appName: String? = null,
    var tracker: Tracker,
    val eventName: String? = null,
    val eventId: String? = null,
    val timezone: String? = null,
    val xid: String? = null,
    val lastXid: String? = null,
    val advertisingId: String? = null,
    val manufacturerId: String? = null,
    val accountId: String? = null,
    val schemaVersion: String? = null,
    val browser: String? = null,
    val browserVersion: String? = null,
    val deviceMake: String? = null,
    val deviceModel: String? = null,
    val deviceType: String? = null,
    val os: String? = null,
    val osVersion: String? = null,
    val locale: String? = null,
    val logInitEvent: Boolean = true,
    val requireDeviceIdle: Boolean = true,
    val source: String? = null,
    val businessUnit: String? = null,
    val owner: String? = null,
    val application: String? = null
) {
    // These are compile-time constants used as parameter defaults; 600 minutes works out to ten
    // hours between recurring runs.
    companion object {

        // Set default minimum queue size
        const val DEFAULT_MINIMUM_QUEUE_SIZE = 5

        // Set default maximum queue size
        const val DEFAULT_MAXIMUM_QUEUE_SIZE = 20

        // Set default recurring task time in minutes
        const val DEFAULT_RECURRING_TASK_TIME_IN_MINUTES = 600L

        // Set default event logging percentage
        const val DEFAULT_EVENT_LOGGING_PERCENTAGE: Float = 0.01f
    }
}
