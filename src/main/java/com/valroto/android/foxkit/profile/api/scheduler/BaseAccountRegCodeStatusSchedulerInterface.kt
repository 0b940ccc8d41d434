package com.valroto.android.foxkit.profile.api.scheduler

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse

/**
 * Lifecycle hooks default to no-ops, so an implementer must supply only onSuccess and onFailure.
 */
interface BaseAccountRegCodeStatusSchedulerInterface<T: EmptyStateInfo>{
    fun onSuccess(foxKitResponse: FoxKitResponse.Success<T>)
    fun onFailure(foxKitFailure: FoxKitResponse.Failure<T>)


    fun onSchedulerStart(){
        //To be implemented by opted in scheduler API
    }
    fun onSchedulerStop(){
        //To be implemented by opted in scheduler API
    }
    fun onSchedulerPause(){
        //To be implemented by opted in scheduler API
    }
}
