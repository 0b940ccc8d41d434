/*
 * Funnels both outcomes of an FTS favorites request into one lambda, so the caller branches on the
 * FoxKitResponse subtype instead of implementing two methods.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse

class FTSFavoritesCallback (
    private val onResponse: (favoritesResponse: FoxKitResponse<FTSFavoritesResponse>) -> Unit
) : FoxKitResponseCallback<FTSFavoritesResponse> {
    /**
     * The failure is forwarded as is, with no retry or mapping.
     */
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<FTSFavoritesResponse>) {
        onResponse(foxKitFailure)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<FTSFavoritesResponse>) {
        onResponse(foxKitResponse)
    }

}
