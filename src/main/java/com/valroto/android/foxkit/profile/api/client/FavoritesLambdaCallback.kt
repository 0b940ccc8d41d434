/*
 * Rewraps a favorites result of any payload type before passing it on: failures get the request
 * type's name attached, and successes are rebuilt from their status code and payload.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.requests.ApiRequest

private class FavoritesLambdaCallback(
    private val onResponse: (favoritesResponse: FoxKitResponse<*>) -> Unit,
    private val request: ApiRequest.FavoritesRequest<*>
) : (FoxKitResponse<*>) -> Unit {
    override fun invoke(favoritesResponse: FoxKitResponse<*>) {
        when (favoritesResponse) {
            is FoxKitResponse.Failure -> {
                // Keeps the original exception and adds request.type.name, so the receiver can
                // tell which favorites request failed.
                onResponse(FoxKitResponse.Failure<EmptyStateInfo>(favoritesResponse.exception, request.type.name))
            }

            is FoxKitResponse.Success -> {
                // Builds a new Success rather than forwarding the received object.
                onResponse(FoxKitResponse.Success(favoritesResponse.httpStatusCode, favoritesResponse.response))
            }
        }
    }
}
