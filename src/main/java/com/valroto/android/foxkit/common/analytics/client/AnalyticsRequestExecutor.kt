/*
 * Declares the contract for scheduling analytics work: queuing a task that logs one event, queuing
 * a flush, and replacing the configuration in use.
 */
package com.valroto.android.foxkit.common.analytics.client

import com.valroto.android.foxkit.common.analytics.configuration.AnalyticsConfiguration
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest

interface AnalyticsRequestExecutor {

    fun createFlushTask()

    fun createTaskToLogEvent(event: AnalyticsEventRequest)

    fun updateAnalyticsConfiguration(analyticsConfiguration: AnalyticsConfiguration)
}
