/*
 * Adapts the Function2 signature to the client: invoke forwards the status code and user response
 * by name to systemSuccessResponseHandler and keeps nothing between calls.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

private class FoxKitProfileApiClientLoginV2Handler(
    private val client: FoxKitProfileApiClient
) : Function2<HttpStatusCode, UserResponse, Unit> {

    override fun invoke(statusCode: HttpStatusCode, response: UserResponse) {
        client.systemSuccessResponseHandler(statusCode = statusCode, response = response)
    }
}
