/*
 * All three outcome handlers have empty default bodies, so implementers override only the outcomes
 * they care about.
 */
package com.valroto.android.foxkit.common.http.listeners

import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem

interface HttpResponseCallback {

    fun onSuccess(response: ResponseItem){}

    fun onFailure(httpErrorItem: FoxKitErrorItem){}

    fun onCancelled(){}
}
