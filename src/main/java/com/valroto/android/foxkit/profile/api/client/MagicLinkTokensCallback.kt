/*
 * Bridges the callback interface to a suspended coroutine for magic-link token requests. Success
 * resumes it with the bare response payload, and failure resumes it with the underlying exception,
 * so the awaiting call throws.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.GetMagicLinkTokensResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class MagicLinkTokensCallback(
    private val continuation: Continuation<GetMagicLinkTokensResponse>,
) : FoxKitResponseCallback<GetMagicLinkTokensResponse> {
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<GetMagicLinkTokensResponse>) {
        // A continuation may be resumed only once, so each instance should receive exactly one of
        // these calls.
        continuation.resumeWithException(foxKitFailure.exception.exception)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<GetMagicLinkTokensResponse>) {
        continuation.resume(foxKitResponse.response)
    }
}
