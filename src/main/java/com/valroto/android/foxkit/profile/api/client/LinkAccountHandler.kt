/*
 * Function object that passes a status code and user response unchanged to the client's
 * systemSuccessResponseHandler, usable wherever a (HttpStatusCode, UserResponse) -> Unit is
 * expected.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

internal class LinkAccountHandler(
    private val client: FoxKitProfileApiClient,
) : (HttpStatusCode, UserResponse) -> Unit{
    override fun invoke(
        httpStatusCode: HttpStatusCode,
        userResponse: UserResponse
    ) = client.systemSuccessResponseHandler(httpStatusCode, userResponse)

}
