/*
 * Schedules WorkManager jobs that post stored analytics: a periodic post job, event jobs that each
 * carry one event as input data, and one-time post or flush jobs that share a single unique name.
 * The constructor builds the request templates and enqueues the periodic one.
 * updateAnalyticsConfiguration rebuilds the templates from new settings. A process ON_STOP event
 * triggers a flush through the lifecycle observer, which is registered on the main thread.
 */
package com.valroto.android.foxkit.common.analytics.database

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.valroto.android.foxkit.common.analytics.client.AnalyticsRequestExecutor
import com.valroto.android.foxkit.common.analytics.configuration.AnalyticsConfiguration
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.common.logger.Logger
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 *  A wrapper for Work Manager to schedule one time and periodic workers for analytics
 */
internal class AnalyticsWorkManager(
    private val workManager: WorkManager,
    private var analyticsConfiguration: AnalyticsConfiguration
) : AnalyticsRequestExecutor, LifecycleObserver {

    /**
     * These templates are replaced only by updateAnalyticsConfiguration, and runUniquePostWorker
     * enqueues the stored instances rather than fresh builds.
     */
    internal var periodicWorkRequest: PeriodicWorkRequest
    internal var oneTimeWorkRequest: OneTimeWorkRequest
    internal var oneTimeFlushRequest: OneTimeWorkRequest
    /**
     * Both names are fixed from the constructor's configuration, so a later update with a
     * different sdkName keeps the old names; for sdkName foxkit this yields
     * PERIODIC_ANALYTICS_TASK_foxkit.
     */
    private val periodicTaskName =
        String.format(PERIODIC_ANALYTICS_TASK, analyticsConfiguration.sdkName)
    private val oneTimeTaskName = String.format(ONE_TIME_ANALYTICS_TASK, analyticsConfiguration.sdkName)

    init {
        periodicWorkRequest = createPeriodicTask(analyticsConfiguration.requireDeviceIdle)
        oneTimeWorkRequest = createUniqueOneTimeTask()
        oneTimeFlushRequest = createUniqueOneTimeTask(isFlush = true)
        // KEEP leaves an already scheduled periodic job of this name untouched, so constructing
        // the manager again does not restart its schedule.
        workManager.enqueueUniquePeriodicWork(
            periodicTaskName,
            ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest
        )
        //we have to initialize it on the main thread
        Handler(Looper.getMainLooper()).post { ProcessLifecycleOwner.get().lifecycle.addObserver(this) }
    }

    override fun createTaskToLogEvent(
        event: AnalyticsEventRequest
    ) {
        // The event reaches its worker only through this input Data, and the event request and the
        // post request are enqueued separately with no dependency between them.
        val eventData = AnalyticsEventWorker.createEventData(event)
        val eventWorkRequest =
            OneTimeWorkRequest.Builder(AnalyticsEventWorker::class.java)
                .setInputData(eventData)
                .build()
        workManager.enqueue(eventWorkRequest)
        // Every logged event also requests a post, but unique-work KEEP collapses events logged
        // while a post is pending into that one post.
        runUniquePostWorker(oneTimeWorkRequest)
    }

    override fun updateAnalyticsConfiguration(analyticsConfiguration: AnalyticsConfiguration) {
        // This assignment must come before the rebuilds, because the create methods read the field
        // for the interval and the worker input.
        this.analyticsConfiguration = analyticsConfiguration
        periodicWorkRequest = createPeriodicTask(analyticsConfiguration.requireDeviceIdle)
        oneTimeWorkRequest = createUniqueOneTimeTask()
        oneTimeFlushRequest = createUniqueOneTimeTask(isFlush = true)
        // REPLACE cancels the scheduled periodic job and schedules the rebuilt one, so a new
        // interval or idle setting takes effect at once.
        workManager.enqueueUniquePeriodicWork(
            periodicTaskName,
            ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest
        )
    }

    /**
     * The process lifecycle calls this when the app's last activity stops, but only after the
     * observer posted from init has been added.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun createFlushTask() {
        runUniquePostWorker(oneTimeFlushRequest)
    }

    /**
     * Creates a new worker to post saved analytics at the configured interval
     * while the device is charging (and idle, if required).
     */
    private fun createPeriodicTask(requireDeviceIdle: Boolean): PeriodicWorkRequest {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresDeviceIdle(requireDeviceIdle)
            .setRequiresCharging(true)
            .build()
        // WorkManager raises periods below its minimum of 15 minutes. The true argument fills the
        // position where the flush request passes isFlush.
        return PeriodicWorkRequest.Builder(
            AnalyticsPostWorker::class.java,
            analyticsConfiguration.recurringTaskInMinutes,
            TimeUnit.MINUTES
        )
            .setInputData(AnalyticsPostWorker.createPostWorkerData(analyticsConfiguration, true))
            .setConstraints(constraints)
            .build()
    }

    /**
     * Creates a new worker to attempt to post saved analytics
     * only when a network connection exists
     * */
    private fun createUniqueOneTimeTask(isFlush: Boolean = false): OneTimeWorkRequest {
        // Only a network connection is required, so event posts and flushes can run on battery
        // power and while the device is in use.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED).build()
        return OneTimeWorkRequest.Builder(AnalyticsPostWorker::class.java)
            .setInputData(AnalyticsPostWorker.createPostWorkerData(analyticsConfiguration, isFlush))
            .setConstraints(constraints)
            .build()
    }

    /**
     * Enqueues the worker as unique work unless it is already running
     * */
    private fun runUniquePostWorker(oneTimeWorkRequest: OneTimeWorkRequest) {
        // A failed lookup is logged and treated as unknown, and a LiveData that has no value yet
        // also gives null. Both cases lead to enqueueing.
        val info: WorkInfo? = try {
            workManager.getWorkInfoByIdLiveData(oneTimeWorkRequest.id).value
        } catch (e: ExecutionException) {
            Logger.e(TAG, e.message, e)
            null
        } catch (e: InterruptedException) {
            Logger.e(TAG, e.message, e)
            null
        } catch (e: CancellationException) {
            Logger.e(TAG, e.message, e)
            null
        } catch (e: Exception) {
            Logger.e(TAG, e.message, e)
            null
        }
        // Only a RUNNING status skips this call. Post and flush requests share oneTimeTaskName, so
        // while any unfinished work holds that name, KEEP ignores either request.
        if (info?.state != WorkInfo.State.RUNNING) {
            workManager.enqueueUniqueWork(
                oneTimeTaskName,
                ExistingWorkPolicy.KEEP,
                oneTimeWorkRequest
            )
        }
    }

    companion object {
        const val PERIODIC_ANALYTICS_TASK =
            "PERIODIC_ANALYTICS_TASK_%s"
        const val ONE_TIME_ANALYTICS_TASK = "ONE_TIME_ANALYTICS_TASK_%s"
    }
}

private const val TAG = "Analytics WorkManager"
private const val ERROR_POST_REQUEST = "error posting http request"
