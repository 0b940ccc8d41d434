/*
 * Does the same rewrapping as the lambda form but through the two-method callback interface, typed
 * to EmptyStateInfo payloads, and reports both outcomes to a lambda.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.requests.ApiRequest

private class FavoritesLegacyCallback(
    private val onResponse: (favoritesResponse: FoxKitResponse<*>) -> Unit,
    private val request: ApiRequest.FavoritesRequest<*>
) : FoxKitResponseCallback<EmptyStateInfo> {
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<EmptyStateInfo>) {
        // Keeps the original exception and adds request.type.name, so the receiver knows which
        // favorites request failed.
        onResponse(FoxKitResponse.Failure<EmptyStateInfo>(foxKitFailure.exception, request.type.name))
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<EmptyStateInfo>) {
        // Rebuilds the Success from its status code and payload instead of forwarding the received
        // object.
        onResponse(FoxKitResponse.Success(foxKitResponse.httpStatusCode, foxKitResponse.response))
    }
}
