/*
 * A function object that routes a user response and its status code to the client's
 * systemSuccessResponseHandler; it holds only the client reference and adds no logic.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

internal class SystemSuccessResponseForwarder(
    private val client: FoxKitProfileApiClient
) : (HttpStatusCode, UserResponse) -> Unit {
    override fun invoke(code: HttpStatusCode, response: UserResponse) {
        client.systemSuccessResponseHandler(code, response)
    }
}
