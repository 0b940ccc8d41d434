/*
 * Resumes a coroutine waiting on a token refresh. Failures throw their underlying exception into
 * it. A success yields a TokenManager.Tokens only when all four token fields are present.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.RefreshTokenResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class RefreshTokenCallback(
    private val continuation: Continuation<TokenManager.Tokens>
) : FoxKitResponseCallback<RefreshTokenResponse> {
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<RefreshTokenResponse>) {
        // Unwraps the error item so the awaiter receives the underlying exception.
        continuation.resumeWithException(foxKitFailure.exception.exception)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<RefreshTokenResponse>) {
        // The first missing field throws IllegalArgumentException, which the catch below delivers
        // to the waiting coroutine instead of letting it escape.
        try {
            val accessToken = foxKitResponse.response.accessToken ?: throw IllegalArgumentException("Access token is not present.")
            val refreshToken = foxKitResponse.response.refreshToken ?: throw IllegalArgumentException("Refresh token is not present.")
            val idToken = foxKitResponse.response.idToken ?: throw IllegalArgumentException("Id token is not present.")
            val expiration = foxKitResponse.response.tokenExpiration ?: throw IllegalArgumentException("Expiration is not present.")
            // Argument order differs from the reads above: refresh token first, then access, id
            // and expiration.
            val tokens = TokenManager.Tokens(refreshToken, accessToken, idToken, expiration)

            continuation.resume(tokens)
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }
}
