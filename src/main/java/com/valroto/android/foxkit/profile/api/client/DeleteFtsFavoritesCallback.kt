/*
 * Merges both outcomes of an FTS favorites deletion into one lambda. The Success or Failure is
 * passed on exactly as received, so the lambda must branch on subtype to handle errors.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse

class DeleteFtsFavoritesCallback(
    private val response: (FoxKitResponse<FTSFavoritesResponse>) -> Unit
) : FoxKitResponseCallback<FTSFavoritesResponse> {

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<FTSFavoritesResponse>) {
        response(foxKitResponse)
    }

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<FTSFavoritesResponse>) {
        response(foxKitFailure)
    }
}
