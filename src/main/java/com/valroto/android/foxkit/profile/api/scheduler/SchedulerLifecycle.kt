package com.valroto.android.foxkit.profile.api.scheduler

/**
 * A scheduler that follows its lifecycle's resume, pause and destroy.
 */
interface SchedulerLifecycle {
    fun resumeSchedulers()
    fun pauseSchedulers()
    fun destroySchedulers()
}
