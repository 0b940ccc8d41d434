/*
 * Bridges FoxKitResponseCallback to a single lambda. onSuccess and onFailure both forward their
 * response unchanged, so the caller tells the outcomes apart by checking whether it received
 * Success or Failure.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse

internal class PutFTSFavoritesCallback(
    private val response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit
) : FoxKitResponseCallback<FTSFavoritesResponse> {
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<FTSFavoritesResponse>) {
        response(foxKitFailure)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<FTSFavoritesResponse>) {
        response(foxKitResponse)
    }

}
