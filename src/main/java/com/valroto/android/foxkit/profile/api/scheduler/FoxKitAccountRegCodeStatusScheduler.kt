/*
 * Polls the account registration-code status endpoint on a repeating schedule.
 * createAccountRegCodeStatusScheduler wraps the request, listener and endpoint choice in a
 * runnable and registers it with the TaskScheduler under the device id. start and stop act on that
 * id and, when a task comes back, notify the runnable's listener. Each run sends one request and
 * forwards its result to that listener.
 */
package com.valroto.android.foxkit.profile.api.scheduler

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeStatusResponse

/**
 * [FoxKitAccountRegCodeStatusScheduler] required to handle scheduler functionalities for AccountRegCodeStatusRequest
 *
 * */
class FoxKitAccountRegCodeStatusScheduler(
    private val foxKitApiClient: FoxKitProfileApiInterface,
    lifecycle: Lifecycle,
    private val taskScheduler: TaskScheduler = TaskScheduler(lifecycle)
) : LifecycleObserver {

    /**
     * v2 is fixed for the runnable's lifetime and picks which client endpoint every run calls.
     */
    fun createAccountRegCodeStatusScheduler(
        request: AccountRegCodeStatusRequest,
        schedulerInterface: AccountRegCodeStatusSchedulerInterface<AccountRegCodeStatusResponse>,
        v2: Boolean
    ) {
        val runnable = AccountRegCodeStatusSchedulerRunnable(
            request, schedulerInterface, foxKitApiClient, v2
        )
        // The task is keyed by request.deviceId, so start, stop and isRunning must be given that
        // same id. A null or non-positive interval falls back to 10 seconds.
        taskScheduler.setTask(runnable, request.deviceId, request.recurringTaskInSeconds?.takeIf { it > 0 } ?: 10)
    }

    fun start(uid: String): TaskScheduler.ScheduledTask? {
        val scheduledTask = taskScheduler.doStart(uid)
        // No listener callback is made when doStart returns null; otherwise the stored runnable is
        // cast back to reach its listener, so tasks in this TaskScheduler must be
        // AccountRegCodeStatusSchedulerRunnable or the cast throws.
        scheduledTask?.run {
            (runnable as AccountRegCodeStatusSchedulerRunnable).apply {
                this.schedulerInterface.onSchedulerStart()
            }
        }
        return scheduledTask
    }

    fun stop(uid: String): TaskScheduler.ScheduledTask? {
        // onSchedulerStop fires only when doStop returns a task; the result, task or null, is
        // passed back to the caller.
        val scheduledTask = taskScheduler.doStop(uid)
        scheduledTask?.run {
            (runnable as AccountRegCodeStatusSchedulerRunnable).apply {
                this.schedulerInterface.onSchedulerStop()
            }
        }
        return scheduledTask
    }

    fun isRunning(uid: String?): Boolean {
        return taskScheduler.isRunning(uid)
    }
    /**
     * As a data class, its equality and hashCode come from all four fields; schedulerInterface is
     * public so start and stop can reach it after the cast.
     */
    data class AccountRegCodeStatusSchedulerRunnable(
        private val request: AccountRegCodeStatusRequest,
        val schedulerInterface: AccountRegCodeStatusSchedulerInterface<AccountRegCodeStatusResponse>,
        private val foxKitApiClient: FoxKitProfileApiInterface,
        val v2: Boolean
    ) : Runnable {
        override fun run() {
            // A fresh callback is built on each run and relays both outcomes to the listener
            // unchanged.
            val accountRegCodeStatusRequestCallback =
                object : FoxKitResponseCallback<AccountRegCodeStatusResponse> {
                    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<AccountRegCodeStatusResponse>) {
                        schedulerInterface.onFailure(foxKitFailure)
                    }

                    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<AccountRegCodeStatusResponse>) {
                        schedulerInterface.onSuccess(foxKitResponse)
                    }
                }
            // When v2 is true, accountRegCodeStatusV2 is called, otherwise accountRegCodeStatus,
            // with the same request and callback.
            if (v2) {
                foxKitApiClient.accountRegCodeStatusV2(request, accountRegCodeStatusRequestCallback)
            } else {
                foxKitApiClient.accountRegCodeStatus(request, accountRegCodeStatusRequestCallback)
            }

        }
    }

    enum class AccountRegCodeStatus {
        DONE_CHECKAUTHN,
        DONE_NO_MVPD,
        DONE
    }
}
