/*
 * Turns the callback-based magic-link call into a coroutine result. On success the suspended
 * caller resumes with the response body; on failure it resumes by throwing, so the caller needs a
 * try/catch rather than a type check.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.CreateMagicLinkResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CreateMagicLinkCallback(
    private val continuation: Continuation<CreateMagicLinkResponse>
) : FoxKitResponseCallback<CreateMagicLinkResponse> {
    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<CreateMagicLinkResponse>) {
        continuation.resume(
            foxKitResponse.response
        )
    }

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<CreateMagicLinkResponse>) {
        // The throwable nested inside the failure's exception field is what gets rethrown to the
        // caller. A continuation must be resumed at most once, so only one of these two callbacks
        // may fire per call.
        continuation.resumeWithException(foxKitFailure.exception.exception)
    }

}
