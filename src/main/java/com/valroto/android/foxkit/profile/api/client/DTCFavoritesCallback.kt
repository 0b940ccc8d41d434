/*
 * Funnels both outcomes of a DTC favorites request into one lambda, so the caller branches on the
 * FoxKitResponse subtype instead of implementing two methods.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.DTCFavoritesResponse

class DTCFavoritesCallback (
    private val onResponse: (favoritesResponse: FoxKitResponse<DTCFavoritesResponse>) -> Unit
) : FoxKitResponseCallback<DTCFavoritesResponse> {
    /**
     * The failure is forwarded as is, with no retry or mapping.
     */
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<DTCFavoritesResponse>) {
        onResponse(foxKitFailure)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<DTCFavoritesResponse>) {
        onResponse(foxKitResponse)
    }

}
