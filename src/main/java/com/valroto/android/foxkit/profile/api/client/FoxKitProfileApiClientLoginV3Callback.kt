package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CancellableContinuation

/**
 * Response callback for the login v3 endpoint.
 *
 * This callback exists to ensure that the [systemSuccessResponseHandler] function is called
 * after the response json is parsed.
 */
internal class FoxKitProfileApiClientLoginV3Callback(
    private val continuation: CancellableContinuation<FoxKitResponse<UserResponse>>,
    private val client: FoxKitProfileApiClient
) : HttpResponseCallback {

    /**
     * Callback function covering cancellation of the request.
     */
    override fun onCancelled() {
        super.onCancelled()
    }

    /**
     * Callback behavior if unacceptable http status code is returned in the response, or if an exception occurred during the network request
     * @param httpErrorItem the error item holding the exception
     */
    override fun onFailure(httpErrorItem: FoxKitErrorItem) {
        super.onFailure(httpErrorItem)
        // Only the exception is carried over, always wrapped as a generic error item.
        val failure = FoxKitResponse.Failure<UserResponse>(FoxKitErrorItem.GenericErrorItem(httpErrorItem.exception))
        // Failures resume with a successful Result, so the awaiting coroutine receives a Failure
        // response rather than a thrown exception.
        continuation.resumeWith(Result.success(failure))
    }

    /**
     * Callback behavior when a successful response is returned
     * @param response a response with headers and a string body or an empty body
     */
    override fun onSuccess(response: ResponseItem) {
        super.onSuccess(response)
        val foxKitResponse: FoxKitResponse<UserResponse> = when (response) {
            is ResponseItem.StringResponseItem -> {
                try {
                    val parsedResponse = client.gson.fromJson(response.response,
                        UserResponse::class.java)
                    // Runs only after parsing succeeds, so a JSON syntax error skips success
                    // handling and becomes a Failure.
                    client.systemSuccessResponseHandler(response.statusCode, parsedResponse)
                    FoxKitResponse.Success(
                        response.statusCode, parsedResponse,
                        EndpointIdentifier.LOGIN_V3.toString(), response.headers)
                } catch (e: JsonSyntaxException) {
                    FoxKitResponse.Failure<UserResponse>(FoxKitErrorItem.GenericErrorItem(e))
                }
            }
            is ResponseItem.EmptyResponseItem -> {
                // An empty body is still a success but yields UserResponse.EMPTY and never reaches
                // the success handler.
                FoxKitResponse.Success(response.statusCode, UserResponse.EMPTY,
                    EndpointIdentifier.LOGIN_V3.toString(), response.headers)
            }
        }
        continuation.resumeWith(Result.success(foxKitResponse))
    }
}
