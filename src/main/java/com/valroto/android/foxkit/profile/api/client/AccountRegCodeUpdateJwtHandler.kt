package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

/**
 * This class is used to handle the response from the server
 * when the user has successfully updated their account with a reg code.
 */
internal class AccountRegCodeUpdateJwtHandler(val client: FoxKitProfileApiClient) :
    Function2<HttpStatusCode, UserResponse, Unit> {
    /**
     * Forwards a successful reg-code update to the client's shared user success handler.
     */
    override fun invoke(status: HttpStatusCode, response: UserResponse) {
        client.systemSuccessResponseHandler(status, response)
    }
}
