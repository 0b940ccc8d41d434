/*
 * Delivers a call's outcome through one of two methods, chosen by result kind.
 */
package com.valroto.android.foxkit.core.response

interface FoxKitResponseCallback<T : EmptyStateInfo> {
    fun onSuccess(foxKitResponse: FoxKitResponse.Success<T>)
    fun onFailure(foxKitFailure: FoxKitResponse.Failure<T>)
}
