/*
 * Lets one function receive every score chip result. Success and failure objects are passed
 * through as the common FoxKitResponse type, and the receiver distinguishes them by subtype.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.ScoreChipResponse

internal class ScoreChipCallback(
    private val response : (FoxKitResponse<ScoreChipResponse>) -> Unit
) : FoxKitResponseCallback<ScoreChipResponse> {
    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<ScoreChipResponse>) {
        response.invoke(foxKitResponse)
    }

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<ScoreChipResponse>) {
        response.invoke(foxKitFailure)
    }
}
