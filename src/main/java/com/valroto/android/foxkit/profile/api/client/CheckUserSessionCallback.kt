/*
 * Turns the raw HTTP callback for a user-session check into a FoxKitResponse that resumes a
 * suspended coroutine. Bodies are parsed with the client's Gson, and empty bodies succeed with
 * UserResponse.EMPTY. Parse errors and transport failures resume with a Failure value instead of
 * throwing, so the caller inspects the result. Cancelling the request cancels the coroutine.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import com.google.gson.JsonSyntaxException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class CheckUserSessionCallback(
    private val continuation: CancellableContinuation<FoxKitResponse<UserResponse>>,
    private val client: FoxKitProfileApiClient,
) : HttpResponseCallback {

    override fun onSuccess(response: ResponseItem) {
        super.onSuccess(response)

        val result: FoxKitResponse<UserResponse> = when (response) {
            is ResponseItem.StringResponseItem -> {
                try {
                    // Only JsonSyntaxException is caught below, so other exceptions thrown here
                    // propagate out of onSuccess.
                    val userResponse = client.gson.fromJson(response.response, UserResponse::class.java)
                    FoxKitResponse.Success(
                        response.statusCode,
                        userResponse,
                        EndpointIdentifier.CHECK_USER_SESSION.toString(),
                        response.headers
                    )
                } catch (e: JsonSyntaxException) {
                    FoxKitResponse.Failure(
                        FoxKitErrorItem.GenericErrorItem(e)
                    )
                }
            }

            is ResponseItem.EmptyResponseItem -> {
                // An empty body still counts as success, carrying the status code and headers with
                // UserResponse.EMPTY.
                FoxKitResponse.Success(
                    response.statusCode,
                    UserResponse.EMPTY,
                    EndpointIdentifier.CHECK_USER_SESSION.toString(),
                    response.headers
                )
            }
        }
        continuation.resume(result)
    }

    override fun onFailure(httpErrorItem: FoxKitErrorItem) {
        super.onFailure(httpErrorItem)
        // Only the error's exception is kept, and it is rewrapped as a generic error item.
        continuation.resume(
            FoxKitResponse.Failure<UserResponse>(
                FoxKitErrorItem.GenericErrorItem(httpErrorItem.exception)
            )
        )
    }

    override fun onCancelled() {
        super.onCancelled()
        continuation.cancel()
    }
}
