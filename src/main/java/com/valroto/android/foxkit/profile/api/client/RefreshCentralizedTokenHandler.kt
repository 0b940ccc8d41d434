/*
 * Forwards a centralized token success to systemSuccessCentralizedTokenResponseHandler, which
 * stores tokens only for 200 OK and turns expiresIn seconds into an absolute time.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.profile.api.responses.CentralizedTokenResponse

internal class RefreshCentralizedTokenHandler(private val client: FoxKitProfileApiClient):
    Function2<HttpStatusCode, CentralizedTokenResponse, Unit> {

    override fun invoke(statusCode: HttpStatusCode, response: CentralizedTokenResponse) {
        client.systemSuccessCentralizedTokenResponseHandler(statusCode, response)
    }

}
