/*
 * Forwards a status code and centralized token response to the client's shared success handler, so
 * its processing matches CentralizedTokenHandler exactly.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse

internal class CentralizedMvpdTokenHandler(private val client: FoxKitProfileApiClient) :
    Function2<HttpStatusCode, CentralizedTokenResponse, Unit> {
    override fun invoke(status: HttpStatusCode, response: CentralizedTokenResponse) {
        client.systemSuccessCentralizedTokenResponseHandler(status, response)
    }
}
