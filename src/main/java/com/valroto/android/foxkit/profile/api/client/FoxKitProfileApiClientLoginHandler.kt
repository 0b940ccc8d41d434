/*
 * Wraps the client as a two-argument function; each call passes the status code and user response
 * positionally to systemSuccessResponseHandler, adding no logic.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

private class FoxKitProfileApiClientLoginHandler(private val client: FoxKitProfileApiClient) : Function2<HttpStatusCode, UserResponse, Unit> {
    override fun invoke(statusCode: HttpStatusCode, response: UserResponse) {
        client.systemSuccessResponseHandler(statusCode, response)
    }
}
