/*
 * Bridges a centralized token callback to a cancellable coroutine. Success resumes with the token
 * response; failure resumes with the underlying exception, which is then thrown at the suspension
 * point.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class RefreshCentralizedTokenCallback(private val continuation:
    CancellableContinuation<CentralizedTokenResponse>): FoxKitResponseCallback<CentralizedTokenResponse> {

    /**
     * Unwraps the FoxKitErrorItem to its exception before resuming.
     */
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<CentralizedTokenResponse>) {
        continuation.resumeWithException(foxKitFailure.exception.exception)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<CentralizedTokenResponse>) {
        continuation.resume(foxKitResponse.response)
    }

}
