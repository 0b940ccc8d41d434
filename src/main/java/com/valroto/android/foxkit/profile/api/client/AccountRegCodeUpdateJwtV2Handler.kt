package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.UserResponse

/**
 * This class is used to handle the response from the server
 * when the user has successfully updated their account with a reg code.
 */
internal class AccountRegCodeUpdateJwtV2Handler(val client: FoxKitProfileApiClient) :
    Function2<HttpStatusCode, UserResponse, Unit> {
    /**
     * Same forwarding as the non-V2 handler: both use systemSuccessResponseHandler.
     */
    override fun invoke(status: HttpStatusCode, response: UserResponse) {
        client.systemSuccessResponseHandler(status, response)
    }
}
