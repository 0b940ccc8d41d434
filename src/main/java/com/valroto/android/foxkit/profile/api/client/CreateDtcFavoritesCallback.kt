/*
 * Funnels both outcomes of a DTC favorites call into one lambda typed on FoxKitResponse. The
 * received Success or Failure object is forwarded as is, so the lambda must branch on the subtype
 * itself.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.DTCFavoritesResponse

class CreateDtcFavoritesCallback(
    private val response: (FoxKitResponse<DTCFavoritesResponse>) -> Unit
) : FoxKitResponseCallback<DTCFavoritesResponse> {

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<DTCFavoritesResponse>) {
        response(foxKitResponse)
    }

    /**
     * Failures are not tagged with request details here, unlike the legacy favorites callbacks.
     */
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<DTCFavoritesResponse>) {
        response(foxKitFailure)
    }
}
