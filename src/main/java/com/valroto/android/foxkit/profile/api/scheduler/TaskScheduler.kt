/*
 * Runs Runnables repeatedly on a shared ten-thread pool, keyed by a uid string, and ties them to
 * the Lifecycle it registers on at construction. setTask only registers or replaces a task; start
 * schedules it, pause cancels its future but keeps the entry, and stop cancels and removes it.
 * ON_RESUME restarts every entry, ON_PAUSE cancels every entry, and ON_DESTROY removes all entries
 * and shuts the pool down.
 */
package com.valroto.android.foxkit.profile.api.scheduler

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.valroto.android.foxkit.common.logger.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class TaskScheduler(lifecycle: Lifecycle) : SchedulerLifecycle, LifecycleObserver {
    /**
     * Entries are never changed in place; each state change swaps in a new ScheduledTask, and a
     * non-null future is what marks a task as scheduled.
     */
    private val scheduledTasks = ConcurrentHashMap<String, ScheduledTask>()
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(10)

    init {
        lifecycle.addObserver(this)
    }

    internal fun setTask(runnable: Runnable, uid: String, interval: Int) {
        // Lets the compute lambda report whether the replaced task was scheduled, because start
        // must run after compute returns.
        val requiresRestart = AtomicBoolean(false)
        scheduledTasks.compute(uid) { _, task ->
            task?.let {
                it.cancel()
                requiresRestart.set(task.isScheduled())
            }
            // The new task has no future, so it stays idle unless the old one was scheduled, in
            // which case start reschedules it with the new runnable and interval.
            return@compute ScheduledTask(uid, runnable, interval)
        }
        if (requiresRestart.get()) {
            start(uid)
        }
    }

    fun start(uid: String) {
        doStart(uid)
    }

    fun stop(uid: String) {
        doStop(uid)
    }

    fun pause(uid: String) {
        doPause(uid)
    }

    fun isRunning(uid: String?): Boolean {
        return scheduledTasks[uid]?.isScheduled() ?: false
    }

    /**
     * The first run is immediate, and each later run starts interval seconds after the previous
     * one ends. For interval 5, runs start at 0 s and then 5 s after each finish. An unknown uid
     * schedules nothing and returns null.
     */
    internal fun doStart(uid: String) =
        scheduledTasks.computeIfPresent(uid) { _, oldTask ->
            // Cancel any running future so it is not lost when replaced
            oldTask.cancel()
            val future = executor.scheduleWithFixedDelay(
                oldTask.runnable, 0, oldTask.interval.toLong(), TimeUnit.SECONDS
            )
            ScheduledTask(oldTask.uid, oldTask.runnable, oldTask.interval, future)
        }

    internal fun doStop(uid: String): ScheduledTask? {
        val task = scheduledTasks.remove(uid)
        try {
            task?.cancel()
            System.gc()
        } catch (ex: java.lang.NullPointerException) {
            ex.printStackTrace()
            Logger.e(TAG, ex.message, ex)
        }
        return task
    }

    /**
     * The entry stays in the map, so ON_RESUME or start can schedule it again.
     */
    internal fun doPause(uid: String): ScheduledTask? {
        val task = scheduledTasks[uid]
        try {
            task?.cancel()
        } catch (ex: java.lang.NullPointerException) {
            ex.printStackTrace()
            Logger.e(TAG, ex.message, ex)
        }
        return task
    }


    private fun lifecycleOnResume() {
        scheduledTasks.entries.forEach { task ->
            doStart(task.key)
        }
    }

    private fun lifecycleOnPause() {
        scheduledTasks.entries.forEach { task ->
            doPause(task.key)
        }
    }

    fun lifecycleOnStop() {
        scheduledTasks.entries.forEach { task ->
            doStop(task.key)
        }
        scheduledTasks.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun resumeSchedulers() {
        lifecycleOnResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun pauseSchedulers() {
        lifecycleOnPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroySchedulers() {
        lifecycleOnStop()
        // After shutdown the pool rejects new schedules, so a task set and started after
        // ON_DESTROY makes doStart throw.
        executor.shutdown()
    }

    companion object {
        private const val TAG = "TaskScheduler"
    }

    class ScheduledTask(
        val uid: String,
        val runnable: Runnable,
        val interval: Int,
        internal val future: ScheduledFuture<*>? = null
    ) {

        fun isScheduled() = future != null

        fun cancel() {
            // cancel(true) also interrupts a run in progress; a task without a future is left as
            // is.
            future?.cancel(true) ?: return
        }

    }
}
