/*
 * Declares how analytics requests are built. Each create method takes a request that already
 * carries shared metadata and returns the request for an error item, for a plain or performance
 * event string, or for an init event made from a Context and a configuration. mergeEventObjects
 * combines a request built by the caller with that metadata.
 */
package com.valroto.android.foxkit.common.analytics.client

import android.content.Context
import com.valroto.android.foxkit.common.analytics.configuration.AnalyticsConfiguration
import com.valroto.android.foxkit.common.analytics.enums.ExceptionSubType
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem

private const val OS = "Android"
private const val SCHEMA_VERSION = "2.0.0"

interface AnalyticsRequestFactory {

    fun createEventRequest(
        eventRequestWithMetadata: AnalyticsEventRequest,
        foxKitErrorItem: FoxKitErrorItem,
        exceptionSubType: ExceptionSubType? = null,
        customErrorCode: String? = null
    ): AnalyticsEventRequest

    /**
     * The event is nullable, so implementations must handle a missing event string.
     */
    fun createEventRequest(eventRequestWithMetadata: AnalyticsEventRequest,
                                   event: String?): AnalyticsEventRequest

    fun createPerformanceEventRequest(eventRequestWithMetadata: AnalyticsEventRequest,
                                      event: String?): AnalyticsEventRequest

    fun mergeEventObjects(clientEventRequest: AnalyticsEventRequest,
                                  eventRequestWithMetadata: AnalyticsEventRequest): AnalyticsEventRequest

    fun createInitEventRequest(context: Context,
                               analyticsConfiguration: AnalyticsConfiguration): AnalyticsEventRequest
}
