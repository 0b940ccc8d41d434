/*
 * Posts queued analytics events for one SDK to a configured endpoint as a single batch.
 * createPostWorkerData packs an AnalyticsConfiguration into input keys that doWork reads back.
 * doWork first gates the run on the logging flag and a random sample, then loads unsynced events
 * and checks the queue-size bounds. It posts through HttpGatewayInterface inside runBlocking.
 * Events are deleted only after a successful status, so a failed run leaves them stored.
 */
package com.valroto.android.foxkit.common.analytics.database

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.valroto.android.foxkit.common.analytics.client.AnalyticsEventRepository
import com.valroto.android.foxkit.common.analytics.configuration.AnalyticsConfiguration
import com.valroto.android.foxkit.common.analytics.enums.EventType
import com.valroto.android.foxkit.common.analytics.enums.ExceptionSubType
import com.valroto.android.foxkit.common.analytics.enums.ExceptionType
import com.valroto.android.foxkit.common.analytics.enums.Tracker
import com.valroto.android.foxkit.common.analytics.gateway.HttpGatewayInterface
import com.valroto.android.foxkit.common.http.HttpException
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.common.utils.Utils
import kotlinx.coroutines.runBlocking
import java.util.Random

class AnalyticsPostWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        // A missing key defaults to true, so only an explicit false stops the run.
        val loggingEnabled = inputData.getBoolean(KEY_EVENTS_LOGGING, true)
        if (!loggingEnabled) {
            return Result.failure()
        }

        // Only a sampled share of runs posts events
        val loggingPercentage = inputData.getFloat(
            KEY_EVENTS_LOGGING_PERCENTAGE,
            0.01f
        )
        // nextFloat is in [0, 1). With the default 0.01, a run continues only on a draw of at most
        // 0.01, about one run in a hundred, while 1.0 always continues.
        if (Random().nextFloat() > loggingPercentage) {
            return Result.failure()
        }

        val url = inputData.getString(KEY_URL)
        val apiKey = inputData.getString(KEY_API_KEY)
        val sdkName = inputData.getString(KEY_SDK_NAME) ?: ""
        val minimumQueueSize = inputData.getInt(
            KEY_MINIMUM_QUEUE_SIZE,
            5
        )
        val maximumQueueSize = inputData.getInt(
            KEY_MAXIMUM_QUEUE_SIZE,
            20
        )
        val tracker = inputData.getString(KEY_TRACKER) ?: ""
        val isFlushEvents = inputData.getBoolean(KEY_FLUSH_EVENTS, false)

        // take() would return nothing for 0 and rejects a negative count, so a non-positive cap
        // ends the run here.
        if (maximumQueueSize <= 0) {
            return Result.failure()
        }

        // Events are capped at maximumQueueSize. For example, 25 stored events with the default
        // cap of 20 send only 20, and the other 5 wait for a later run.
        val events = AnalyticsEventRepository
            .get(applicationContext)
            .retrieveUnsyncedEvents(sdkName)
            .take(maximumQueueSize)

        // Small batches wait unless this is a flush. With a minimum of 5, three events fail a
        // normal run but are sent on a flush, and a flush with zero events still fails.
        if (events.size < minimumQueueSize && (!isFlushEvents || events.isEmpty())) {
            return Result.failure()
        }

        // This is assigned inside the runBlocking lambda and stays null whenever the post throws.
        var httpResponse: ResponseItem? = null

        // doWork is synchronous, so runBlocking waits for the suspending gateway calls before the
        // status is checked.
        runBlocking {
            try {
                httpResponse = HttpGatewayInterface.get().createHttpPostRequest(
                    url = url ?: "",
                    apiKey = apiKey ?: "",
                    tracker = tracker,
                    events = events,
                    overrideGson = when (tracker) {
                        Tracker.FES.toString() -> Utils.serializeNullsGson
                        else -> Utils.gson
                    }
                )
            } catch (e: HttpException) {
                // Report the failed post to Datadog as an SDK error
                val eventRequest =
                    events.last().copy(
                        eventType = EventType.SDK_ERROR.name,
                        exceptionType = ExceptionType.HttpException.name,
                        exceptionSubType = ExceptionSubType
                            .getExceptionSubType(ExceptionType.HttpException)
                            .name,
                        exceptionMessage = e.message,
                    )

                // The report is a second, best-effort post whose own failure is only logged.
                // httpResponse stays null, so the batch still ends in failure.
                runCatching {
                    HttpGatewayInterface.get().createHttpPostRequest(
                        url = "https://http-intake.logs.datadoghq.com/api/v2/logs",
                        apiKey = "YOUR_DATADOG_CLIENT_TOKEN",
                        tracker = Tracker.DATADOG.toString(),
                        events = listOf(eventRequest)
                    )
                }.onFailure {
                    Logger.e(
                        tag = "Analytics WorkManager",
                        msg = "error posting error report",
                        throwable = it
                    )
                }
            } catch (e: Exception) {
                Logger.e(
                    tag = "Analytics WorkManager",
                    msg = "error posting http request",
                    throwable = e
                )
            }
        }

        // Deletion is by the ids of exactly the events taken above. Any other outcome keeps them
        // for a retry by a later run.
        if (httpResponse?.statusCode?.isSuccessful == true) {
            AnalyticsEventRepository
                .get(applicationContext)
                .deleteEventsByIds(events.map { it.id })

            return Result.success()
        }

        return Result.failure()
    }

    companion object {
        const val KEY_URL = "KEY_URL"
        const val KEY_API_KEY = "KEY_API_KEY"
        const val KEY_SDK_NAME = "KEY_SDK_NAME"
        const val KEY_MINIMUM_QUEUE_SIZE = "KEY_MINIMUM_QUEUE_SIZE"
        const val KEY_MAXIMUM_QUEUE_SIZE = "KEY_MAXIMUM_QUEUE_SIZE"
        const val KEY_EVENTS_LOGGING = "KEY_EVENTS_LOGGING"
        const val KEY_EVENTS_LOGGING_PERCENTAGE = "KEY_EVENTS_LOGGING_PERCENTAGE"
        const val KEY_FLUSH_EVENTS = "KEY_FLUSH_EVENTS"
        const val KEY_TRACKER = "KEY_TRACKER"

        /**
         * The tracker is stored as its string form so that doWork can compare it with
         * Tracker.FES.toString(). isFlushEvent defaults to false for routine runs.
         */
        internal fun createPostWorkerData(
            analyticsConfiguration: AnalyticsConfiguration,
            isFlushEvent: Boolean = false
        ): Data =
            workDataOf(
                KEY_API_KEY to analyticsConfiguration.apiKey,
                KEY_URL to analyticsConfiguration.url,
                KEY_SDK_NAME to analyticsConfiguration.sdkName,
                KEY_MINIMUM_QUEUE_SIZE to analyticsConfiguration.minimumQueueSize,
                KEY_MAXIMUM_QUEUE_SIZE to analyticsConfiguration.maximumQueueSize,
                KEY_EVENTS_LOGGING to analyticsConfiguration.eventLogging,
                KEY_EVENTS_LOGGING_PERCENTAGE to analyticsConfiguration.eventLoggingPercentage,
                KEY_TRACKER to analyticsConfiguration.tracker.toString(),
                KEY_FLUSH_EVENTS to isFlushEvent
            )
    }
}
