/*
 * Builds analytics event requests and queues them on a WorkManager-backed executor, gated by a
 * mutable AnalyticsConfiguration. The companion initialize wires the executor, request factory,
 * initial event template and preferences; construction validates the configuration and may queue a
 * one-time init event. Each log method copies the stored metadata template with the
 * configuration's applicationId and sessionId, and a current timestamp outside JUnit, then hands
 * the request to the executor. The configuration is shared state: update methods mutate or replace
 * it, and some also push it to the executor. The template is only replaced by
 * updateEventRequestWithMetadata, which also copies its ids into a new configuration.
 */
package com.valroto.android.foxkit.common.analytics.client

import android.content.Context
import android.content.SharedPreferences

import androidx.work.WorkManager

import com.valroto.android.foxkit.common.analytics.configuration.AnalyticsConfiguration
import com.valroto.android.foxkit.common.analytics.database.AnalyticsWorkManager
import com.valroto.android.foxkit.common.analytics.enums.ExceptionSubType
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem

import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class AnalyticsClient(
    private var analyticsConfiguration: AnalyticsConfiguration,
    private val eventRepository: AnalyticsEventRepository,
    private val requestExecutor: AnalyticsRequestExecutor,
    private val requestFactory: AnalyticsRequestFactory,
    private var eventRequestWithMetadata: AnalyticsEventRequest,
    private val sharedPreferences: SharedPreferences
) : AnalyticsLogger {

    /**
     * Validation runs first, so an invalid configuration throws IllegalArgumentException before
     * any init event is queued or the first-init flag is read.
     */
    init {
        checkConfigurationPreConditions()

        if (analyticsConfiguration.logInitEvent && getFirstInit()) {
            logInitEvent()
        }
    }

    /**
     * Defaults to true when the key was never written, so a fresh install logs the init event
     * once.
     */
    private fun getFirstInit(): Boolean {
        return sharedPreferences.getBoolean(PREF_SDK_FIRST_INIT, true)
    }

    private fun setFirstInit(value: Boolean) {
        sharedPreferences.edit().putBoolean(PREF_SDK_FIRST_INIT, value).apply()
    }

    @Throws(IllegalArgumentException::class)
    private fun checkConfigurationPreConditions() {
        // A null apiKey or url is treated as empty and rejected the same way.
        require((analyticsConfiguration.apiKey ?: "").length > 0) {
            ERROR_MESSAGE_API_KEY_ILLEGAL_ARGUMENT_EXCEPTION
        }

        require((analyticsConfiguration.url ?: "").length > 0) {
            ERROR_MESSAGE_URL_ILLEGAL_ARGUMENT_EXCEPTION
        }

        require(analyticsConfiguration.minimumQueueSize > 0) {
            ERROR_MESSAGE_MIN_QUEUE_ILLEGAL_ARGUMENT_EXCEPTION
        }

        // The comparison is strict: minimum 10 and maximum 10 fails, while minimum 10 and maximum
        // 11 passes.
        require(analyticsConfiguration.maximumQueueSize > analyticsConfiguration.minimumQueueSize) {
            ERROR_MESSAGE_MAX_QUEUE_ILLEGAL_ARGUMENT_EXCEPTION
        }

        require(analyticsConfiguration.recurringTaskInMinutes > 0L) {
            ERROR_MESSAGE_RECURRING_ILLEGAL_ARGUMENT_EXCEPTION
        }
    }

    companion object {
        /**
         * Creates an [AnalyticsClient] for the analytics service described by the given
         * `AnalyticsConfiguration`.
         *
         * @param context      - Calling application
         * @param analyticsConfiguration - Values related to configurations, environments, events,
         * intervals and other preferences
         * @return An initialized instance of Fox Analytics
         */
        @JvmStatic
        fun initialize(
            context: Context,
            analyticsConfiguration: AnalyticsConfiguration
        ): AnalyticsClient {
            // The application context is used so the WorkManager lookup does not depend on the
            // caller's Activity.
            val workManager = WorkManager.getInstance(context.applicationContext)
            val requestExecutor = AnalyticsWorkManager(workManager, analyticsConfiguration)
            val requestFactory = AnalyticsRequestProvider()
            val initialEvent =
                requestFactory.createInitEventRequest(context, analyticsConfiguration)
            // The first-init flag lives in a preferences file named by sdkName, so SDKs with
            // different names each log their own init event.
            val sharedPreferences = context.getSharedPreferences(
                analyticsConfiguration.sdkName,
                Context.MODE_PRIVATE
            )
            val database = AnalyticsEventRepository.get(context)

            return AnalyticsClient(
                analyticsConfiguration,
                database,
                requestExecutor,
                requestFactory,
                initialEvent,
                sharedPreferences
            )
        }
    }

    /**
     * The string is combined with a fresh copy of the metadata template; nothing is queued while
     * eventLogging is off.
     */
    override fun logEvent(event: String) {
        if (analyticsConfiguration.eventLogging.not()) return

        val jsonEventRequest =
            requestFactory.createEventRequest(generateEventRequestWithMetadata(), event)
        requestExecutor.createTaskToLogEvent(jsonEventRequest)
    }

    override fun logEvent(eventRequest: AnalyticsEventRequest) {
        if (analyticsConfiguration.eventLogging.not()) return

        // eventTimestampUTC is always replaced with the current time. The eventId, locale and timezone
        // set by the caller are kept, while applicationId and sessionId always come from the
        // configuration.
        val timeStamp = System.currentTimeMillis()

        val newEventRequest = eventRequest.let {
            it.copy(
                eventTimestampUTC = timeStamp,
                eventId = it.eventId ?: UUID.randomUUID().toString(),
                locale = it.locale ?: Locale.getDefault().toString(),
                timezone = it.timezone ?: TimeZone.getDefault().id,
                applicationId = analyticsConfiguration.applicationId,
                sessionId = analyticsConfiguration.sessionId,
            )
        }

        requestExecutor.createTaskToLogEvent(newEventRequest)
    }

    /**
     * Follows the same path as logEvent(String), with the same eventLogging gate and template.
     */
    override fun logPerformanceEvent(event: String) {
        if (analyticsConfiguration.eventLogging.not()) return

        val jsonEventRequest =
            requestFactory.createEventRequest(generateEventRequestWithMetadata(), event)
        requestExecutor.createTaskToLogEvent(jsonEventRequest)
    }

    override fun logEvent(
        foxKitErrorItem: FoxKitErrorItem,
        exceptionSubType: ExceptionSubType?,
        customErrorCode: String?
    ) {
        if (analyticsConfiguration.eventLogging.not()) return

        val jsonEventRequest =
            requestFactory.createEventRequest(
                generateEventRequestWithMetadata(),
                foxKitErrorItem,
                exceptionSubType,
                customErrorCode
            )
        requestExecutor.createTaskToLogEvent(jsonEventRequest)
    }

    /**
     * Not gated by eventLogging, so events queued before logging was disabled can still be
     * flushed.
     */
    override fun flushEvents() {
        requestExecutor.createFlushTask()
    }

    override fun updateEventLogging(isEnabled: Boolean) {
        // Mutates the current configuration object in place, so any other holder of that reference
        // sees the change too; the executor is then given the updated configuration.
        analyticsConfiguration.eventLogging = isEnabled
        requestExecutor.updateAnalyticsConfiguration(analyticsConfiguration)
    }

    override fun updateEventLoggingPercentage(percent: Float) {
        analyticsConfiguration.eventLoggingPercentage = percent
        requestExecutor.updateAnalyticsConfiguration(analyticsConfiguration)
    }

    /**
     * Not pushed to the executor; it takes effect because each new event request reads the id from
     * the configuration at creation time.
     */
    override fun updateApplicationId(applicationId: String) {
        analyticsConfiguration.applicationId = applicationId
    }

    override fun updateSessionId(sessionId: String) {
        analyticsConfiguration.sessionId = sessionId
    }

    /**
     * The replacement is not checked by checkConfigurationPreConditions, which only runs at
     * construction.
     */
    override fun updateAnalyticsConfiguration(analyticsConfiguration: AnalyticsConfiguration) {
        this.analyticsConfiguration = analyticsConfiguration
        requestExecutor.updateAnalyticsConfiguration(analyticsConfiguration)
    }

    override fun getAnalyticsConfiguration(): AnalyticsConfiguration {
        return analyticsConfiguration
    }

    override fun updateEventRequestWithMetadata(analyticsEventRequest: AnalyticsEventRequest) {
        eventRequestWithMetadata = analyticsEventRequest

        // A copy replaces the configuration, so a reference obtained earlier from
        // getAnalyticsConfiguration no longer tracks later update calls. This new configuration is
        // not pushed to the executor.
        analyticsConfiguration = analyticsConfiguration.copy(
            applicationId = analyticsEventRequest.applicationId,
            sessionId = analyticsEventRequest.sessionId
        )
    }

    override fun getEventRequestWithMetadata(): AnalyticsEventRequest {
        return eventRequestWithMetadata
    }

    private fun generateEventRequestWithMetadata(): AnalyticsEventRequest {
        // Both branches overwrite applicationId and sessionId from the configuration, so ids set
        // on the template itself only matter until the next update.
        return if (isJUnitTest()) {
            // Under JUnit the stored timestamp is kept instead of the current time
            eventRequestWithMetadata.copy(
                applicationId = analyticsConfiguration.applicationId,
                sessionId = analyticsConfiguration.sessionId,
            )
        } else {
            eventRequestWithMetadata.copy(
                eventTimestampUTC = System.currentTimeMillis(),
                applicationId = analyticsConfiguration.applicationId,
                sessionId = analyticsConfiguration.sessionId,
            )
        }
    }

    /**
     * Walks the whole current stack on every event build, treating any frame whose class name
     * starts with the JUnit package prefix as a test run.
     */
    private fun isJUnitTest(): Boolean =
        Thread.currentThread().stackTrace.any {
            it.className.startsWith(UNIT_TESTS_ORG_JUNIT)
        }

    private fun logInitEvent() {
        // Returning here leaves the first-init flag true, so the init event is tried again on a
        // later construction with logging enabled.
        if (analyticsConfiguration.eventLogging.not()) return

        // Queues the initialization event for logging
        requestExecutor.createTaskToLogEvent(eventRequestWithMetadata)

        // Set only after the event is queued, not after it is sent.
        setFirstInit(false)
    }
}

private const val ERROR_MESSAGE_API_KEY_ILLEGAL_ARGUMENT_EXCEPTION =
    "`ApiKey` is empty or invalid. Must provide the tokens of the analytic service you are using. Fes requires an `ApiKey`. Datadog requires a `ClientToken`."
private const val ERROR_MESSAGE_URL_ILLEGAL_ARGUMENT_EXCEPTION =
    "`URL` is empty or invalid. Must provide the `URL` of the analytic service you are using."
private const val ERROR_MESSAGE_MIN_QUEUE_ILLEGAL_ARGUMENT_EXCEPTION =
    "Minimum queue size must be greater than 0."
private const val ERROR_MESSAGE_MAX_QUEUE_ILLEGAL_ARGUMENT_EXCEPTION =
    "Maximum queue size must be greater than minimum queue size."
private const val ERROR_MESSAGE_RECURRING_ILLEGAL_ARGUMENT_EXCEPTION =
    "Recurring task time must be greater than 0."
private const val UNIT_TESTS_ORG_JUNIT = "org.junit."
private const val PREF_SDK_FIRST_INIT = "sdk_first_init"
