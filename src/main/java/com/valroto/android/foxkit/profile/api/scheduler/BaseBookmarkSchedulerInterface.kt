package com.valroto.android.foxkit.profile.api.scheduler

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse

/**
 * Every callback receives the uid, so one implementation can serve several scheduled bookmarks at
 * once.
 */
interface BaseBookmarkSchedulerInterface<T : EmptyStateInfo> {
    fun onSuccess(uid: String, foxKitResponse: FoxKitResponse.Success<T>)
    fun onFailure(uid: String, foxKitFailure: FoxKitResponse.Failure<T>)

    /**
     * Start, stop and pause hooks default to no-ops. Override only the ones needed.
     */
    fun onSchedulerStart(uid: String){
        //To be implemented by opted in scheduler API
    }
    fun onSchedulerStop(uid: String){
        //To be implemented by opted in scheduler API
    }
    fun onSchedulerPause(uid: String){
        //To be implemented by opted in scheduler API
    }
}
