/*
 * Converts analytics events between the request model used by callers and the entity stored in the
 * database, one field at a time in each direction. AnalyticsEventDatabaseRepository holds one
 * instance and calls it both ways. persistEvent builds an entity with isInsert set to true.
 * deleteEvents builds entities with the default false, so each entity carries the request's id.
 * retrieveUnsyncedEvents turns stored entities back into requests and passes the number of rows it
 * fetched as the queue size.
 */
package com.valroto.android.foxkit.common.analytics.database.room.internal.adapter

import com.valroto.android.foxkit.common.analytics.database.room.entity.AnalyticsEventEntity
import com.valroto.android.foxkit.common.analytics.enums.EventType
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest

/**
 * Has no state, so one instance can be shared by every call the repository makes.
 */
internal class AnalyticsEventAdapter {

    /**
     * Builds an entity from a request. The isInsert flag decides only whether the request's id is
     * copied onto the result.
     */
    fun adaptToEventEntity(
        analyticsEventRequest: AnalyticsEventRequest,
        isInsert: Boolean = false
    ): AnalyticsEventEntity {
        // Every same-named field is copied as it is, and the id is left out of the constructor.
        // The request's qosQueueDepth has no field here, so it is dropped when an event is stored.
        val analyticsEventEntity =  AnalyticsEventEntity(
            eventTimestampUTC = analyticsEventRequest.eventTimestampUTC,
            appName = analyticsEventRequest.appName,
            appVersion = analyticsEventRequest.appVersion,
            sdkName = analyticsEventRequest.sdkName,
            sdkVersion = analyticsEventRequest.sdkVersion,
            sdkCommonVersion = analyticsEventRequest.sdkCommonVersion,
            sdkPlatform = analyticsEventRequest.sdkPlatform,
            platform = analyticsEventRequest.platform,
            device = analyticsEventRequest.device,
            environment = analyticsEventRequest.environment,
            browser = analyticsEventRequest.browser,
            browserVersion = analyticsEventRequest.browserVersion,
            deviceMake = analyticsEventRequest.deviceMake,
            deviceModel = analyticsEventRequest.deviceModel,
            deviceType = analyticsEventRequest.deviceType,
            os = analyticsEventRequest.os,
            osVersion = analyticsEventRequest.osVersion,
            eventId = analyticsEventRequest.eventId,
            build = analyticsEventRequest.build,
            timezone = analyticsEventRequest.timezone,
            eventName = analyticsEventRequest.eventName,
            xid = analyticsEventRequest.xid,
            lastXid = analyticsEventRequest.lastXid,
            usPrivacy = analyticsEventRequest.usPrivacy,
            advertisingId = analyticsEventRequest.advertisingId,
            manufacturerId = analyticsEventRequest.manufacturerId,
            accountId = analyticsEventRequest.accountId,
            namespace = analyticsEventRequest.namespace,
            schemaVersion = analyticsEventRequest.schemaVersion,
            locale = analyticsEventRequest.locale,
            applicationId = analyticsEventRequest.applicationId,
            sessionId = analyticsEventRequest.sessionId,
            event = analyticsEventRequest.event,
            eventType = analyticsEventRequest.eventType,
            eventSubType = analyticsEventRequest.eventSubType,
            eventDetail = analyticsEventRequest.eventDetail,
            exceptionType = analyticsEventRequest.exceptionType,
            exceptionSubType = analyticsEventRequest.exceptionSubType,
            exceptionMessage = analyticsEventRequest.exceptionMessage,
            customErrorCode = analyticsEventRequest.customErrorCode,
            httpCode = analyticsEventRequest.httpCode,
            httpMessage = analyticsEventRequest.httpMessage,
            httpResponseTimeMs = analyticsEventRequest.httpResponseTimeMs,
            performanceBenchmarkTimeMs = analyticsEventRequest.performanceBenchmarkTimeMs,
            baseUrl = analyticsEventRequest.baseUrl,
            urlPath = analyticsEventRequest.urlPath,
            fullUrl = analyticsEventRequest.fullUrl,
            source = analyticsEventRequest.source,
            businessUnit = analyticsEventRequest.businessUnit,
            owner = analyticsEventRequest.owner,
            application = analyticsEventRequest.application
        )
        // For a new row the id is not touched, so the entity keeps its constructor default. Every
        // other path copies the id, which deleteEvents needs so that the entities it passes to the
        // DAO carry the ids of the requests being deleted.
        if (!isInsert) {
            // Overwrites whatever id the constructor gave the entity with the request's id, which
            // may differ from the default.
            analyticsEventEntity.id = analyticsEventRequest.id
        }
        return analyticsEventEntity
    }

    /**
     * Builds a request from a stored entity. queueSize matters only for SDK error events and
     * defaults to null.
     */
    fun adaptToEventRequest(analyticsEventEntity: AnalyticsEventEntity, queueSize: Int? = null): AnalyticsEventRequest {
        // The stored eventType string is compared with EventType.SDK_ERROR.toString(). For
        // example, when 12 rows come back and one of them is an SDK error, that request gets a
        // queue depth of 12 and the other 11 get null. A null queueSize gives null for every
        // event.
        val queueSizeForSdkError: Int? = if (EventType.SDK_ERROR.toString() == analyticsEventEntity.eventType) queueSize else null
        // Copies the entity's id back onto the request, so a request from retrieveUnsyncedEvents
        // can later be passed to deleteEvents or deleteEventsByIds to match the same row.
        // qosQueueDepth is the only value here that does not come from the entity.
        return  AnalyticsEventRequest(
            eventTimestampUTC = analyticsEventEntity.eventTimestampUTC,
            appName = analyticsEventEntity.appName,
            appVersion = analyticsEventEntity.appVersion,
            applicationId = analyticsEventEntity.applicationId,
            sessionId = analyticsEventEntity.sessionId,
            sdkName = analyticsEventEntity.sdkName,
            sdkVersion = analyticsEventEntity.sdkVersion,
            sdkCommonVersion = analyticsEventEntity.sdkCommonVersion,
            sdkPlatform = analyticsEventEntity.sdkPlatform,
            platform = analyticsEventEntity.platform,
            device = analyticsEventEntity.device,
            os = analyticsEventEntity.os,
            osVersion = analyticsEventEntity.osVersion,
            deviceMake = analyticsEventEntity.deviceMake,
            deviceModel = analyticsEventEntity.deviceModel,
            deviceType = analyticsEventEntity.deviceType,
            browser = analyticsEventEntity.browser,
            browserVersion = analyticsEventEntity.browserVersion,
            environment = analyticsEventEntity.environment,
            event = analyticsEventEntity.event,
            eventType = analyticsEventEntity.eventType,
            eventSubType = analyticsEventEntity.eventSubType,
            eventDetail = analyticsEventEntity.eventDetail,
            exceptionType = analyticsEventEntity.exceptionType,
            exceptionSubType = analyticsEventEntity.exceptionSubType,
            exceptionMessage = analyticsEventEntity.exceptionMessage,
            customErrorCode = analyticsEventEntity.customErrorCode,
            httpCode = analyticsEventEntity.httpCode,
            httpMessage = analyticsEventEntity.httpMessage,
            httpResponseTimeMs = analyticsEventEntity.httpResponseTimeMs,
            performanceBenchmarkTimeMs = analyticsEventEntity.performanceBenchmarkTimeMs,
            baseUrl = analyticsEventEntity.baseUrl,
            urlPath = analyticsEventEntity.urlPath,
            fullUrl = analyticsEventEntity.fullUrl,
            timezone = analyticsEventEntity.timezone,
            eventId = analyticsEventEntity.eventId,
            eventName = analyticsEventEntity.eventName,
            build = analyticsEventEntity.build,
            xid = analyticsEventEntity.xid,
            lastXid = analyticsEventEntity.lastXid,
            usPrivacy = analyticsEventEntity.usPrivacy,
            advertisingId = analyticsEventEntity.advertisingId,
            manufacturerId = analyticsEventEntity.manufacturerId,
            namespace = analyticsEventEntity.namespace,
            schemaVersion = analyticsEventEntity.schemaVersion,
            locale = analyticsEventEntity.locale,
            accountId = analyticsEventEntity.accountId,
            qosQueueDepth = queueSizeForSdkError,
            source = analyticsEventEntity.source,
            id = analyticsEventEntity.id,
            businessUnit = analyticsEventEntity.businessUnit,
            owner = analyticsEventEntity.owner,
            application = analyticsEventEntity.application
        )
    }
}
