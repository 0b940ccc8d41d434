/*
 * Passes each successful centralized token response, with its status code, to the client's shared
 * handler, the same path CentralizedMvpdTokenHandler takes.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse

internal class CentralizedTokenHandler(private val client: FoxKitProfileApiClient) :
    Function2<HttpStatusCode, CentralizedTokenResponse, Unit> {
    override fun invoke(status: HttpStatusCode, response: CentralizedTokenResponse) {
        client.systemSuccessCentralizedTokenResponseHandler(status, response)
    }
}
