/*
 * Rebuilds a request so that its URL query carries the refresh token from a token refresh result,
 * while keeping the query parameters already on the request.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload

internal class FoxKitProfileApiClientLogoutV2Handler(
    private val httpRequest: HttpRequest
) : Function1<TokenManager.RefreshTokenResult, HttpRequest> {

    override fun invoke(refreshTokenResult: TokenManager.RefreshTokenResult): HttpRequest {
        val urlQueryParameters =
            mutableMapOf<String, String>()
        // The wrapped request must carry a UrlQueryParameters payload, or this cast throws
        // ClassCastException.
        val payload =
            httpRequest.requestPayload as RequestPayload.UrlQueryParameters
        val queryParameters = payload.queryParameters
        if (queryParameters != null) {
            urlQueryParameters.putAll(queryParameters)
        }
        // Without tokens or a refresh token the hint is left out. Otherwise it replaces any
        // existing hint. For example, {a=1} with token r gives {a=1, refresh_token_hint=r}.
        refreshTokenResult.tokens?.refreshToken?.let {
            urlQueryParameters["refresh_token_hint"] = it
        }
        return httpRequest.copy(
            requestPayload = RequestPayload.UrlQueryParameters(
                urlQueryParameters
            )
        )
    }
}
