/*
 * Resumes a suspended coroutine from an XID callback. On success it hands back the whole
 * FoxKitResponse, so the caller still sees the status code. On failure it throws the wrapped
 * exception at the suspension point.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.XIDResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class XidResponseCallback(
    private val continuation: Continuation<FoxKitResponse<XIDResponse>>,
) : FoxKitResponseCallback<XIDResponse> {
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<XIDResponse>) {
        continuation.resumeWithException(foxKitFailure.exception.exception)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<XIDResponse>) {
        continuation.resume(foxKitResponse)
    }
}
