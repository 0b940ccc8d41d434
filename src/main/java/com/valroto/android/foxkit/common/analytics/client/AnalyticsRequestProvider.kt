/*
 * Builds analytics event requests: one metadata request holding app, device and configuration
 * values, per-event copies of it for plain, performance and error events, and a merge of a
 * client-supplied request with that metadata. createInitEventRequest reads AnalyticsConfiguration,
 * the app's package info and android.os.Build to produce the metadata request. The create* methods
 * copy its fields into a new AnalyticsEventRequest and set the event payload, and the performance
 * and error variants also fix eventType. Error requests take their exception and HTTP details from
 * a FoxKitErrorItem through private getters that yield null for anything but an HttpErrorItem. The
 * class keeps no fields, so one instance can serve any number of calls in any order.
 */
package com.valroto.android.foxkit.common.analytics.client

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.valroto.android.foxkit.common.analytics.configuration.AnalyticsConfiguration
import com.valroto.android.foxkit.common.analytics.enums.EventType
import com.valroto.android.foxkit.common.analytics.enums.ExceptionSubType
import com.valroto.android.foxkit.common.analytics.enums.ExceptionType
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.common.utils.Utils
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem

/**
 * Holds no state: every method builds its result only from its arguments plus, in
 * createInitEventRequest, the Context and Build values, so sharing one instance across callers
 * keeps no data between calls.
 */
class AnalyticsRequestProvider : AnalyticsRequestFactory {

    /**
     * Returns a new request with the metadata fields listed below and the given event string. A
     * null event gives a null event even when the metadata request had one. Fields not passed
     * here, such as locale, eventDetail, the http and exception fields and qosQueueDepth, take
     * whatever defaults the AnalyticsEventRequest constructor declares, so they are not carried
     * over from the metadata.
     */
    override fun createEventRequest(
        eventRequestWithMetadata: AnalyticsEventRequest,
        event: String?
    ): AnalyticsEventRequest {
        // eventType and eventSubType are copied unchanged from the metadata, unlike the
        // performance and error builders, which set eventType themselves.
        return AnalyticsEventRequest(
            eventTimestampUTC           = eventRequestWithMetadata.eventTimestampUTC,
            eventName                   = eventRequestWithMetadata.eventName,
            build                       = eventRequestWithMetadata.build,
            eventId                     = eventRequestWithMetadata.eventId,
            appName                     = eventRequestWithMetadata.appName,
            timezone                    = eventRequestWithMetadata.timezone,
            xid                         = eventRequestWithMetadata.xid,
            lastXid                     = eventRequestWithMetadata.lastXid,
            advertisingId               = eventRequestWithMetadata.advertisingId,
            manufacturerId              = eventRequestWithMetadata.manufacturerId,
            accountId                   = eventRequestWithMetadata.accountId,
            namespace                   = eventRequestWithMetadata.namespace,
            schemaVersion               = eventRequestWithMetadata.schemaVersion,
            browser                     = eventRequestWithMetadata.browser,
            browserVersion              = eventRequestWithMetadata.browserVersion,
            deviceMake                  = eventRequestWithMetadata.deviceMake,
            deviceModel                 = eventRequestWithMetadata.deviceModel,
            deviceType                  = eventRequestWithMetadata.deviceType,
            os                          = eventRequestWithMetadata.os,
            appVersion                  = eventRequestWithMetadata.appVersion,
            sdkName                     = eventRequestWithMetadata.sdkName,
            sdkVersion                  = eventRequestWithMetadata.sdkVersion,
            sdkCommonVersion            = eventRequestWithMetadata.sdkCommonVersion,
            sdkPlatform                 = eventRequestWithMetadata.sdkPlatform,
            platform                    = eventRequestWithMetadata.platform,
            device                      = eventRequestWithMetadata.device,
            osVersion                   = eventRequestWithMetadata.osVersion,
            environment                 = eventRequestWithMetadata.environment,
            applicationId               = eventRequestWithMetadata.applicationId,
            sessionId                   = eventRequestWithMetadata.sessionId,
            event                       = event,
            eventType                   = eventRequestWithMetadata.eventType,
            eventSubType                = eventRequestWithMetadata.eventSubType,
            baseUrl                     = eventRequestWithMetadata.baseUrl,
            urlPath                     = eventRequestWithMetadata.urlPath,
            fullUrl                     = eventRequestWithMetadata.fullUrl,
            source                      = eventRequestWithMetadata.source,
            businessUnit                = eventRequestWithMetadata.businessUnit,
            owner                       = eventRequestWithMetadata.owner,
            application                 = eventRequestWithMetadata.application
        )
    }

    /**
     * Same copy as the plain event builder, plus the http timing, code and message,
     * performanceBenchmarkTimeMs and eventDetail from the metadata request. eventType is always
     * replaced by SDK_PERFORMANCE, whatever the metadata held.
     */
    override fun createPerformanceEventRequest(
        eventRequestWithMetadata: AnalyticsEventRequest,
        event: String?
    ): AnalyticsEventRequest {
        // Example: metadata with httpResponseTimeMs 250, httpCode 200 and some other eventType
        // yields a request with httpResponseTimeMs 250, httpCode 200 and eventType
        // EventType.SDK_PERFORMANCE.toString(), while eventSubType stays the metadata's value.
        return AnalyticsEventRequest(
            eventTimestampUTC           = eventRequestWithMetadata.eventTimestampUTC,
            eventName                   = eventRequestWithMetadata.eventName,
            build                       = eventRequestWithMetadata.build,
            eventId                     = eventRequestWithMetadata.eventId,
            appName                     = eventRequestWithMetadata.appName,
            timezone                    = eventRequestWithMetadata.timezone,
            xid                         = eventRequestWithMetadata.xid,
            lastXid                     = eventRequestWithMetadata.lastXid,
            advertisingId               = eventRequestWithMetadata.advertisingId,
            manufacturerId              = eventRequestWithMetadata.manufacturerId,
            accountId                   = eventRequestWithMetadata.accountId,
            namespace                   = eventRequestWithMetadata.namespace,
            schemaVersion               = eventRequestWithMetadata.schemaVersion,
            browser                     = eventRequestWithMetadata.browser,
            browserVersion              = eventRequestWithMetadata.browserVersion,
            deviceMake                  = eventRequestWithMetadata.deviceMake,
            deviceModel                 = eventRequestWithMetadata.deviceModel,
            deviceType                  = eventRequestWithMetadata.deviceType,
            os                          = eventRequestWithMetadata.os,
            appVersion                  = eventRequestWithMetadata.appVersion,
            sdkName                     = eventRequestWithMetadata.sdkName,
            sdkVersion                  = eventRequestWithMetadata.sdkVersion,
            sdkCommonVersion            = eventRequestWithMetadata.sdkCommonVersion,
            sdkPlatform                 = eventRequestWithMetadata.sdkPlatform,
            platform                    = eventRequestWithMetadata.platform,
            device                      = eventRequestWithMetadata.device,
            osVersion                   = eventRequestWithMetadata.osVersion,
            environment                 = eventRequestWithMetadata.environment,
            applicationId               = eventRequestWithMetadata.applicationId,
            sessionId                   = eventRequestWithMetadata.sessionId,
            event                       = event,
            httpResponseTimeMs          = eventRequestWithMetadata.httpResponseTimeMs,
            httpCode                    = eventRequestWithMetadata.httpCode,
            httpMessage                 = eventRequestWithMetadata.httpMessage,
            performanceBenchmarkTimeMs  = eventRequestWithMetadata.performanceBenchmarkTimeMs,
            eventType                   = EventType.SDK_PERFORMANCE.toString(),
            eventSubType                = eventRequestWithMetadata.eventSubType,
            eventDetail                 = eventRequestWithMetadata.eventDetail,
            baseUrl                     = eventRequestWithMetadata.baseUrl,
            urlPath                     = eventRequestWithMetadata.urlPath,
            fullUrl                     = eventRequestWithMetadata.fullUrl,
            source                      = eventRequestWithMetadata.source,
            businessUnit                = eventRequestWithMetadata.businessUnit,
            owner                       = eventRequestWithMetadata.owner,
            application                 = eventRequestWithMetadata.application
        )
    }

    /**
     * Builds an error event. The exception type, subtype and message come from the error item, the
     * http fields come only from the item, and eventType is always SDK_ERROR. No event,
     * eventSubType or eventDetail is passed, so those take the constructor defaults.
     */
    override fun createEventRequest(
        eventRequestWithMetadata: AnalyticsEventRequest,
        foxKitErrorItem: FoxKitErrorItem,
        exceptionSubType: ExceptionSubType?,
        customErrorCode: String?
    ): AnalyticsEventRequest {
        // Classification is delegated to ExceptionType.getExceptionType. Its name, not toString(),
        // is what goes into exceptionType below.
        val exceptionType = ExceptionType.getExceptionType(foxKitErrorItem)
        // A missing exception message becomes an empty string, so exceptionMessage is never null
        // on error requests built here.
        val message = foxKitErrorItem.exception.message ?: ""
        // An explicit subtype from the caller wins; otherwise one is derived from the classified
        // exception type, so the result always has a subtype.
        val subType = exceptionSubType ?: ExceptionSubType.getExceptionSubType(exceptionType)
        // httpCode, httpMessage and httpResponseTimeMs ignore the metadata request and are null
        // for non-HTTP items. The three URL fields prefer the metadata value and fall back to the
        // error item, e.g. metadata baseUrl null and an HttpErrorItem with a baseUrl gives the
        // item's baseUrl.
        return AnalyticsEventRequest(
            eventTimestampUTC           = eventRequestWithMetadata.eventTimestampUTC,
            eventName                   = eventRequestWithMetadata.eventName,
            build                       = eventRequestWithMetadata.build,
            eventId                     = eventRequestWithMetadata.eventId,
            appName                     = eventRequestWithMetadata.appName,
            timezone                    = eventRequestWithMetadata.timezone,
            xid                         = eventRequestWithMetadata.xid,
            lastXid                     = eventRequestWithMetadata.lastXid,
            advertisingId               = eventRequestWithMetadata.advertisingId,
            manufacturerId              = eventRequestWithMetadata.manufacturerId,
            accountId                   = eventRequestWithMetadata.accountId,
            namespace                   = eventRequestWithMetadata.namespace,
            schemaVersion               = eventRequestWithMetadata.schemaVersion,
            browser                     = eventRequestWithMetadata.browser,
            browserVersion              = eventRequestWithMetadata.browserVersion,
            deviceMake                  = eventRequestWithMetadata.deviceMake,
            deviceModel                 = eventRequestWithMetadata.deviceModel,
            deviceType                  = eventRequestWithMetadata.deviceType,
            os                          = eventRequestWithMetadata.os,
            appVersion                  = eventRequestWithMetadata.appVersion,
            sdkName                     = eventRequestWithMetadata.sdkName,
            sdkVersion                  = eventRequestWithMetadata.sdkVersion,
            sdkCommonVersion            = eventRequestWithMetadata.sdkCommonVersion,
            sdkPlatform                 = eventRequestWithMetadata.sdkPlatform,
            platform                    = eventRequestWithMetadata.platform,
            device                      = eventRequestWithMetadata.device,
            osVersion                   = eventRequestWithMetadata.osVersion,
            environment                 = eventRequestWithMetadata.environment,
            applicationId               = eventRequestWithMetadata.applicationId,
            sessionId                   = eventRequestWithMetadata.sessionId,
            exceptionType               = exceptionType.name,
            exceptionSubType            = subType.toString(),
            exceptionMessage            = message,
            customErrorCode             = customErrorCode,
            httpCode                    = getHttpErrorCode(foxKitErrorItem),
            httpMessage                 = getHttpMessage(foxKitErrorItem),
            httpResponseTimeMs          = getHttpResponseTime(foxKitErrorItem),
            eventType                   = EventType.SDK_ERROR.toString(),
            baseUrl                     = eventRequestWithMetadata.baseUrl ?: getBaseUrl(foxKitErrorItem),
            urlPath                     = eventRequestWithMetadata.urlPath ?: getUrlPath(foxKitErrorItem),
            fullUrl                     = eventRequestWithMetadata.fullUrl ?: getFullUrl(foxKitErrorItem),
            source                      = eventRequestWithMetadata.source,
            businessUnit                = eventRequestWithMetadata.businessUnit,
            owner                       = eventRequestWithMetadata.owner,
            application                 = eventRequestWithMetadata.application
        )
    }

    /**
     * Returns the numeric status code of an HTTP error. Any other FoxKitErrorItem subtype yields
     * null, which leaves httpCode empty on the error request.
     */
    private fun getHttpErrorCode(foxKitErrorItem: FoxKitErrorItem): Int? {
        return if (foxKitErrorItem is FoxKitErrorItem.HttpErrorItem) {
            foxKitErrorItem.errorItem.httpStatusCode.code
        } else null
    }

    /**
     * Returns the HTTP error's message text; null for any other item type.
     */
    private fun getHttpMessage(foxKitErrorItem: FoxKitErrorItem): String? {
        return if (foxKitErrorItem is FoxKitErrorItem.HttpErrorItem) {
            foxKitErrorItem.errorItem.httpMessage
        } else null
    }

    /**
     * Returns the measured response time in milliseconds of an HTTP error; null for any other item
     * type.
     */
    private fun getHttpResponseTime(foxKitErrorItem: FoxKitErrorItem): Long? {
        return if (foxKitErrorItem is FoxKitErrorItem.HttpErrorItem) {
            foxKitErrorItem.errorItem.responseTimeInMillis
        } else null
    }


    /**
     * Fallback for baseUrl, used only when the metadata request has none.
     */
    private fun getBaseUrl(foxKitErrorItem: FoxKitErrorItem): String? {
        return if (foxKitErrorItem is FoxKitErrorItem.HttpErrorItem) {
            foxKitErrorItem.errorItem.baseUrl
        } else null
    }

    /**
     * Fallback for fullUrl, used only when the metadata request has none.
     */
    private fun getFullUrl(foxKitErrorItem: FoxKitErrorItem): String? {
        return if (foxKitErrorItem is FoxKitErrorItem.HttpErrorItem) {
            foxKitErrorItem.errorItem.fullUrl
        } else null
    }

    /**
     * Fallback for urlPath, used only when the metadata request has none.
     */
    private fun getUrlPath(foxKitErrorItem: FoxKitErrorItem): String? {
        return if (foxKitErrorItem is FoxKitErrorItem.HttpErrorItem) {
            foxKitErrorItem.errorItem.urlPath
        } else null
    }

    /**
     * Starts from a copy of the client request, so any field not named below keeps the client's
     * value. Several fields never fall back to the metadata: eventTimestampUTC, appName,
     * appVersion, the sdk* fields, platform, device, osVersion, environment, source, businessUnit,
     * owner and application. Example: client build null with metadata build "42" gives "42", but
     * client appName null with metadata appName set gives null. locale and qosQueueDepth are
     * merged here even though the create* builders do not pass them.
     */
    override fun mergeEventObjects(
        clientEventRequest: AnalyticsEventRequest,
        eventRequestWithMetadata: AnalyticsEventRequest
    ): AnalyticsEventRequest {
        // Client values win; missing ones are filled from the metadata request, the rest is kept from the client
        return clientEventRequest.copy(
            eventTimestampUTC           = clientEventRequest.eventTimestampUTC,
            eventName                   = clientEventRequest.eventName ?: eventRequestWithMetadata.eventName,
            build                       = clientEventRequest.build ?: eventRequestWithMetadata.build,
            eventId                     = clientEventRequest.eventId ?: eventRequestWithMetadata.eventId,
            appName                     = clientEventRequest.appName,
            timezone                    = clientEventRequest.timezone ?: eventRequestWithMetadata.timezone,
            xid                         = clientEventRequest.xid ?: eventRequestWithMetadata.xid,
            lastXid                     = clientEventRequest.lastXid ?: eventRequestWithMetadata.lastXid,
            advertisingId               = clientEventRequest.advertisingId ?: eventRequestWithMetadata.advertisingId,
            manufacturerId              = clientEventRequest.manufacturerId ?: eventRequestWithMetadata.manufacturerId,
            accountId                   = clientEventRequest.accountId ?: eventRequestWithMetadata.accountId,
            namespace                   = clientEventRequest.namespace ?: eventRequestWithMetadata.namespace,
            schemaVersion               = clientEventRequest.schemaVersion ?: eventRequestWithMetadata.schemaVersion,
            browser                     = clientEventRequest.browser ?: eventRequestWithMetadata.browser,
            browserVersion              = clientEventRequest.browserVersion ?: eventRequestWithMetadata.browserVersion,
            deviceMake                  = clientEventRequest.deviceMake ?: eventRequestWithMetadata.deviceMake,
            deviceModel                 = clientEventRequest.deviceModel ?: eventRequestWithMetadata.deviceModel,
            deviceType                  = clientEventRequest.deviceType ?: eventRequestWithMetadata.deviceType,
            os                          = clientEventRequest.os ?: eventRequestWithMetadata.os,
            appVersion                  = clientEventRequest.appVersion,
            sdkName                     = clientEventRequest.sdkName,
            sdkVersion                  = clientEventRequest.sdkVersion,
            sdkCommonVersion            = clientEventRequest.sdkCommonVersion,
            sdkPlatform                 = clientEventRequest.sdkPlatform,
            platform                    = clientEventRequest.platform,
            device                      = clientEventRequest.device,
            osVersion                   = clientEventRequest.osVersion,
            environment                 = clientEventRequest.environment,
            locale                      = clientEventRequest.locale ?: eventRequestWithMetadata.locale,
            applicationId               = clientEventRequest.applicationId ?: eventRequestWithMetadata.applicationId,
            sessionId                   = clientEventRequest.sessionId ?: eventRequestWithMetadata.sessionId,
            event                       = clientEventRequest.event ?: eventRequestWithMetadata.event,
            eventType                   = clientEventRequest.eventType ?: eventRequestWithMetadata.eventType,
            eventSubType                = clientEventRequest.eventSubType ?: eventRequestWithMetadata.eventSubType,
            eventDetail                 = clientEventRequest.eventDetail ?: eventRequestWithMetadata.eventDetail,
            exceptionType               = clientEventRequest.exceptionType ?: eventRequestWithMetadata.exceptionType,
            exceptionSubType            = clientEventRequest.exceptionSubType ?: eventRequestWithMetadata.exceptionSubType,
            exceptionMessage            = clientEventRequest.exceptionMessage ?: eventRequestWithMetadata.exceptionMessage,
            customErrorCode             = clientEventRequest.customErrorCode ?: eventRequestWithMetadata.customErrorCode,
            httpCode                    = clientEventRequest.httpCode ?: eventRequestWithMetadata.httpCode,
            httpMessage                 = clientEventRequest.httpMessage ?: eventRequestWithMetadata.httpMessage,
            httpResponseTimeMs          = clientEventRequest.httpResponseTimeMs ?: eventRequestWithMetadata.httpResponseTimeMs,
            performanceBenchmarkTimeMs  = clientEventRequest.performanceBenchmarkTimeMs ?: eventRequestWithMetadata.performanceBenchmarkTimeMs,
            baseUrl                     = clientEventRequest.baseUrl ?: eventRequestWithMetadata.baseUrl,
            urlPath                     = clientEventRequest.urlPath ?: eventRequestWithMetadata.urlPath,
            fullUrl                     = clientEventRequest.fullUrl ?: eventRequestWithMetadata.fullUrl,
            source                      = clientEventRequest.source,
            qosQueueDepth               = clientEventRequest.qosQueueDepth ?: eventRequestWithMetadata.qosQueueDepth,
            businessUnit                = clientEventRequest.businessUnit,
            owner                       = clientEventRequest.owner,
            application                 = clientEventRequest.application
        )
    }

    /**
     * Produces the metadata request the other builders copy from. Each configuration value, when
     * set, overrides what is read from the package manager or Build, and eventId is not passed, so
     * it takes the constructor default.
     */
    override fun createInitEventRequest(
        context: Context,
        analyticsConfiguration: AnalyticsConfiguration
    ): AnalyticsEventRequest {
        val packageManager = context.packageManager
        // Looking up the app's own package normally succeeds. If NameNotFoundException is thrown,
        // it is printed and logged, and packageInfo becomes null, so version, namespace and build
        // fall back as described below instead of failing.
        val packageInfo = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            Logger.e("Common", "error package not found", e)
            null
        }

        // The app label comes from applicationInfo, not packageInfo, so appName is still filled
        // when the package lookup failed.
        val appName         = analyticsConfiguration.appName ?: context.applicationInfo.loadLabel(packageManager).toString()
        // Falls back to an empty string when neither the configuration nor the package info gives
        // a version; namespace below follows the same rule with the package name.
        val appVersion      = analyticsConfiguration.appVersion ?: (packageInfo?.versionName ?: "")
        val namespace       = analyticsConfiguration.appNamespace ?: (packageInfo?.packageName ?: "")
        // When the configuration sets no schema version, this fixed default is used.
        val schemaVersion   = analyticsConfiguration.schemaVersion ?: "2.0.0"
        // On API 28 and later the long version code is read, and on older releases the int
        // versionCode, since longVersionCode does not exist there. If appBuild is unset and
        // packageInfo is null, calling toString() on the null value gives the text "null", not a
        // Kotlin null.
        val appBuildNumber  = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (analyticsConfiguration.appBuild ?: packageInfo?.longVersionCode).toString()
        } else {
            (analyticsConfiguration.appBuild ?: packageInfo?.versionCode).toString()
        }

        // Epoch milliseconds taken once, at creation. The plain, performance and error builders
        // copy it, so every event derived from this request carries this time, while a merge keeps
        // the client's own timestamp.
        val eventTimestampInUTC = System.currentTimeMillis()
        // Device fields default to Build values and os to "Android" when the configuration leaves
        // them null. Enum-like configuration values such as sdkPlatform, platform, environment,
        // eventType and eventSubType are stored as their toString() text.
        return AnalyticsEventRequest(
            eventTimestampUTC           = eventTimestampInUTC,
            eventName                   = analyticsConfiguration.eventName,
            build                       = appBuildNumber,
            appName                     = appName,
            timezone                    = analyticsConfiguration.timezone,
            xid                         = analyticsConfiguration.xid,
            lastXid                     = analyticsConfiguration.lastXid,
            advertisingId               = analyticsConfiguration.advertisingId,
            manufacturerId              = analyticsConfiguration.manufacturerId,
            accountId                   = analyticsConfiguration.accountId,
            namespace                   = namespace,
            schemaVersion               = schemaVersion,
            browser                     = analyticsConfiguration.browser,
            browserVersion              = analyticsConfiguration.browserVersion,
            deviceMake                  = analyticsConfiguration.deviceMake ?: Build.MANUFACTURER,
            deviceModel                 = analyticsConfiguration.deviceModel ?: Build.MODEL,
            deviceType                  = Utils.getDeviceType(context).value,
            os                          = analyticsConfiguration.os ?: "Android",
            appVersion                  = appVersion,
            sdkName                     = analyticsConfiguration.sdkName,
            sdkVersion                  = analyticsConfiguration.sdkVersion,
            sdkCommonVersion            = analyticsConfiguration.sdkCommonVersion,
            sdkPlatform                 = analyticsConfiguration.sdkPlatform.toString(),
            platform                    = analyticsConfiguration.platform.toString(),
            device                      = getDeviceModel(),
            osVersion                   = analyticsConfiguration.osVersion ?: Build.VERSION.RELEASE,
            environment                 = analyticsConfiguration.environment.toString(),
            applicationId               = analyticsConfiguration.applicationId,
            sessionId                   = analyticsConfiguration.sessionId,
            eventType                   = analyticsConfiguration.eventType.toString(),
            eventSubType                = analyticsConfiguration.eventSubType.toString(),
            source                      = analyticsConfiguration.source,
            businessUnit                = analyticsConfiguration.businessUnit,
            owner                       = analyticsConfiguration.owner,
            application                 = analyticsConfiguration.application
        )
    }

    /**
     * Joins manufacturer and model with one space, e.g. "Maker" and "M1" give "Maker M1". It
     * ignores the deviceMake and deviceModel overrides, so device can differ from those two fields
     * when the configuration sets them.
     */
    private fun getDeviceModel(): String {
        // Guards against null Build fields. An empty part still leaves the separating space, e.g.
        // an empty manufacturer gives " M1".
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        return "$manufacturer $model"
    }

}
