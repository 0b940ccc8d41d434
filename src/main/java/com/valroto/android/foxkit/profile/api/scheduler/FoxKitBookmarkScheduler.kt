/*
 * Sends repeated bookmark requests for a video, refreshing the bookmark time from the caller's
 * playhead before each send. createBookmarkScheduler registers a BookmarkSchedulerRunnable with
 * the TaskScheduler under request.videoId. start, stop and pause act on that id and pass it to the
 * listener's matching hook when a task comes back. Each run updates the shared request, calls
 * createBookmarkV2 and reports the result tagged with the video id.
 */
package com.valroto.android.foxkit.profile.api.scheduler

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface
import com.valroto.android.foxkit.profile.api.requests.CreateBookmarkRequest
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse

/**
 * [FoxKitBookmarkScheduler] required to handle scheduler functionalities for CreateBookmarkRequest
 *
 *
 * */
class FoxKitBookmarkScheduler(
    private val foxKitApiClient: FoxKitProfileApiInterface,
    lifecycle: Lifecycle,
    private val taskScheduler: TaskScheduler = TaskScheduler(lifecycle)
) : LifecycleObserver {

    /**
     * A null or non-positive interval falls back to 60: 0 or -5 gives 60, while 30 stays 30.
     * Because the key is request.videoId, later start, stop, pause and isRunning calls must pass
     * that id.
     */
    fun createBookmarkScheduler(
        request: CreateBookmarkRequest,
        interval: Int? = 60,
        schedulerInterface: BookmarkSchedulerInterface<CreateBookmarkResponse>
    ) {
        val runnable =
            BookmarkSchedulerRunnable(request, schedulerInterface, foxKitApiClient)
        taskScheduler.setTask(
            runnable,
            request.videoId,
            if (interval != null && interval > 0) {
                interval
            } else {
                60
            }
        )
    }

    fun start(uid: String): TaskScheduler.ScheduledTask? {
        val scheduledTask = taskScheduler.doStart(uid)
        // Nothing is called when doStart returns null; the cast means every task here must be a
        // BookmarkSchedulerRunnable.
        scheduledTask?.run {
            (runnable as BookmarkSchedulerRunnable).apply {
                this.schedulerInterface.onSchedulerStart(uid)
            }
        }
        return scheduledTask
    }

    fun stop(uid: String): TaskScheduler.ScheduledTask? {
        val scheduledTask = taskScheduler.doStop(uid)
        scheduledTask?.run {
            (runnable as BookmarkSchedulerRunnable).apply {
                this.schedulerInterface.onSchedulerStop(uid)
            }
        }
        return scheduledTask
    }

    fun pause(uid: String): TaskScheduler.ScheduledTask? {
        // onSchedulerPause fires only when doPause returns a task, using the same cast as start
        // and stop.
        val scheduledTask = taskScheduler.doPause(uid)
        scheduledTask?.run {
            (runnable as BookmarkSchedulerRunnable).apply {
                this.schedulerInterface.onSchedulerPause(uid)
            }
        }
        return scheduledTask
    }

    fun isRunning(uid: String): Boolean {
        return taskScheduler.isRunning(uid)
    }
    /**
     * [BookmarkSchedulerRunnable] Has [request], [schedulerInterface] , [foxKitApiClient] and [run] method to execute scheduling bookmark calls
     * */
    data class BookmarkSchedulerRunnable(
        private val request: CreateBookmarkRequest,
        val schedulerInterface: BookmarkSchedulerInterface<CreateBookmarkResponse>,
        private val foxKitApiClient: FoxKitProfileApiInterface
    ) : Runnable {
        override fun run() {
            // The playhead is read on every run so each bookmark carries the latest position, e.g.
            // 125 becomes bookmarkTime 125.0f. A null playhead leaves bookmarkTime unchanged, so
            // the request resends the previous value.
            var playheadInMilliSec = schedulerInterface.getPlayheadInSeconds(request.videoId)
            if (playheadInMilliSec != null) {
                // The same request object is reused across runs, so this write carries into later
                // runs.
                request.bookmarkTime = playheadInMilliSec.toFloat()
            }
            // Results are tagged with request.videoId, the task's key, so one listener can tell
            // videos apart.
            foxKitApiClient.createBookmarkV2(
                request,
                object : FoxKitResponseCallback<CreateBookmarkResponse> {
                    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<CreateBookmarkResponse>) {
                        schedulerInterface.onSuccess(request.videoId, foxKitResponse)
                    }

                    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<CreateBookmarkResponse>) {
                        schedulerInterface.onFailure(request.videoId, foxKitFailure)
                    }
                }
            )
        }
    }
}
