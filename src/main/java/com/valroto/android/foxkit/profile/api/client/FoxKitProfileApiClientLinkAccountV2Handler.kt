/*
 * Forwards every status code and user response it receives, unchanged, to the client's
 * systemSuccessResponseHandler, holding no state of its own and returning Unit.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

internal class FoxKitProfileApiClientLinkAccountV2Handler(
    private val client: FoxKitProfileApiClient
) : Function2<HttpStatusCode, UserResponse, Unit> {

    override fun invoke(statusCode: HttpStatusCode, response: UserResponse) {
        client.systemSuccessResponseHandler(statusCode = statusCode, response = response)
    }
}
