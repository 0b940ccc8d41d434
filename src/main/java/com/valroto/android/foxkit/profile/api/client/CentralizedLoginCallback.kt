/*
 * Bridges a callback-based request for a centralized token into a suspending coroutine. On success
 * the waiting continuation receives the token response. On failure the failure's underlying
 * exception is thrown into it.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class CentralizedLoginCallback(
    private val continuation: CancellableContinuation<CentralizedTokenResponse>
) : FoxKitResponseCallback<CentralizedTokenResponse> {
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<CentralizedTokenResponse>) {
        // The caller's await throws this exception rather than receiving a failure object.
        continuation.resumeWithException(foxKitFailure.exception.exception)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<CentralizedTokenResponse>) {
        continuation.resume(foxKitResponse.response)
    }
}
