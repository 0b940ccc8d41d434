/*
 * Gives the client's systemSuccessResponseHandler the shape of a Function2, so a holder of this
 * function reaches it with the status code and response unchanged.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

private class FoxKitProfileApiClientLoginMvpdHandler(
    private val client: FoxKitProfileApiClient
) : Function2<HttpStatusCode, UserResponse, Unit> {

    override fun invoke(statusCode: HttpStatusCode, response: UserResponse) {
        client.systemSuccessResponseHandler(statusCode = statusCode, response = response)
    }
}
