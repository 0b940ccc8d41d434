/*
 * Handles each finished step of a chained request. After an ACCOUNT_REG_CODE step aimed at status
 * polling, it posts the parsed reg code to onAccountRegCodeSuccess on the main thread, with a
 * continuation that starts the status scheduler. After a REGISTER or REGISTER_V2 step aimed at
 * EMAIL_SEND, it posts the user response to onRegisterSuccess, with a continuation that saves the
 * JWT, swaps in the email step and recurses through client.recursiveChainRequests. Any other step,
 * including that final email send, is answered through handleValidHttpResponse, and failures
 * through handleHttpResponseFailure.
 */
package com.valroto.android.foxkit.profile.api.client

import android.os.Handler
import android.os.Looper
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.client.continuation.AccountRegCodePollContinuation
import com.valroto.android.foxkit.profile.api.client.continuation.RegisterContinuation
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse

internal class RecursiveChainRequestsCallback<T : EmptyStateInfo>(
    private val requestName: EndpointIdentifier,
    private val targetEndpoint: EndpointIdentifier,
    private val client: FoxKitProfileApiClient,
    private val emptyResponse: T,
    private val foxKitResponseCallback: FoxKitResponseCallback<T>?,
    private val tClass: Class<T>,
    private val systemSuccessResponseHandler: Function2<HttpStatusCode, T, Unit>,
    private val v2: Boolean,
    private val chainRequests: MutableList<FoxKitProfileApiClient.ChainRequestsModel>,
    private val skipTokenRefresh: Boolean
) : HttpResponseCallback {
    override fun onSuccess(response: ResponseItem) {
        // Assumes a string body; an empty or other ResponseItem makes this cast throw
        // ClassCastException.
        val stringResponseItem = response as ResponseItem.StringResponseItem
        if (requestName == EndpointIdentifier.ACCOUNT_REG_CODE &&
            targetEndpoint == EndpointIdentifier.ACCOUNT_REG_CODE_STATUS
        ) {
            // Parsed with the client's gson. The chain pauses here until the app calls
            // continueTask.
            val responseData =
                client.gson.fromJson(stringResponseItem.response, AccountRegCodeResponse::class.java)

            val tag = requestName.toString()
            val foxKitResponse = FoxKitResponse.Success(
                stringResponseItem.statusCode,
                responseData,
                tag
            )
            // Posting to the main looper runs the app callback on the main thread, whatever thread
            // delivered the response.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                client.foxKitAccountRegCodeResponseCallback?.onAccountRegCodeSuccess(object :
                    AccountRegCodePollContinuation(foxKitResponse) {
                    // Starts polling the new code, or an empty string when the response has none,
                    // with the interval saved by startAccountRegCodePoll.
                    override fun continueTask() {
                        // Start polling the status of the received reg code.
                        client.startAccountRegCodeStatusScheduler(
                            responseData.regCode ?: "", client.pendingRecurringTaskInSeconds,
                            emptyResponse, foxKitResponseCallback, tClass, requestName.toString(), v2
                        )
                    }
                })
            }
        } else if ((requestName == EndpointIdentifier.REGISTER || requestName == EndpointIdentifier.REGISTER_V2) &&
            targetEndpoint == EndpointIdentifier.EMAIL_SEND
        ) {
            val responseData =
                client.gson.fromJson(stringResponseItem.response, UserResponse::class.java)
            val tag = requestName.toString()
            val foxKitResponse = FoxKitResponse.Success(
                stringResponseItem.statusCode,
                responseData,
                tag
            )
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                client.foxkitRegisterResponseCallback?.onRegisterSuccess(object :
                    RegisterContinuation(foxKitResponse) {
                    override fun continueTask() {
                        // Save JWT token from /register and continue the recursive chain.
                        client.profileClientConfiguration.jwtAccessToken =
                            foxKitResponse.response.accessToken

                        // Appending and then removing index 0 leaves only the email step, so the
                        // recursive call sends it with requestName EMAIL_SEND and its answer
                        // reaches the final branch.
                        chainRequests.add(client.getChainRequest(EndpointIdentifier.EMAIL_SEND))
                        chainRequests.removeAt(0)

                        client.recursiveChainRequests(
                            targetEndpoint,
                            chainRequests,
                            emptyResponse,
                            foxKitResponseCallback,
                            tClass,
                            v2,
                            systemSuccessResponseHandler,
                            skipTokenRefresh
                        )
                    }
                })
            }
        } else {
            // The final step, or any unmatched one, delivers the response together with the
            // chain's system success handler.
            client.handleValidHttpResponse(
                response,
                emptyResponse,
                foxKitResponseCallback,
                tClass,
                requestName.toString(),
                systemSuccessResponseHandler
            )
        }
    }

    override fun onFailure(httpErrorItem: FoxKitErrorItem) {
        client.handleHttpResponseFailure(
            httpErrorItem,
            foxKitResponseCallback,
            requestName.toString()
        )
    }

    override fun onCancelled() {}
}
