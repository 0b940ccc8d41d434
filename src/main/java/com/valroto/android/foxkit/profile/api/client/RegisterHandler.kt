/*
 * Forwards a register success to the client's systemSuccessResponseHandler, which stores the
 * returned tokens only when the status is 200 OK.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

internal class RegisterHandler(private val client: FoxKitProfileApiClient):
    Function2<HttpStatusCode, UserResponse, Unit> {
    override fun invoke(statusCode: HttpStatusCode, response: UserResponse) {
        client.systemSuccessResponseHandler(statusCode, response)
    }

}
