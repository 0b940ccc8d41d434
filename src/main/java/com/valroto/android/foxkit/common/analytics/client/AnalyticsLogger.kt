/*
 * Declares the contract for recording analytics events. One group of methods changes the metadata
 * and settings that later events carry, including whether logging runs and at what percentage. The
 * other group logs error, plain, performance or prebuilt events, or flushes them.
 */
package com.valroto.android.foxkit.common.analytics.client

import com.valroto.android.foxkit.common.analytics.configuration.AnalyticsConfiguration
import com.valroto.android.foxkit.common.analytics.enums.ExceptionSubType
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem

interface AnalyticsLogger {

    fun getEventRequestWithMetadata(): AnalyticsEventRequest

    fun updateEventRequestWithMetadata(analyticsEventRequest: AnalyticsEventRequest)

    fun updateAnalyticsConfiguration(analyticsConfiguration: AnalyticsConfiguration)

    fun updateApplicationId(applicationId: String)

    fun updateSessionId(sessionId: String)

    fun updateEventLogging(isEnabled: Boolean)

    fun updateEventLoggingPercentage(percent: Float)

    /**
     * exceptionSubType and customErrorCode default to null, so callers can pass only the error
     * item.
     */
    fun logEvent(foxKitErrorItem: FoxKitErrorItem,
                 exceptionSubType: ExceptionSubType? = null, customErrorCode: String? = null)

    fun logEvent(event: String)

    fun logEvent(eventRequest: AnalyticsEventRequest)

    fun logPerformanceEvent(event: String)

    fun getAnalyticsConfiguration(): AnalyticsConfiguration?

    fun flushEvents()

}
