/*
 * Wraps a single lambda as a FoxKitResponseCallback for popular suggestions. Both outcomes are
 * forwarded unchanged, so the lambda must check whether it got a Success or a Failure before
 * reading a payload or error.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.PopularSuggestionsResponse

internal class PopularSuggestionsCallback(
    private val response: (FoxKitResponse<PopularSuggestionsResponse>) -> Unit
) : FoxKitResponseCallback<PopularSuggestionsResponse> {
    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<PopularSuggestionsResponse>) {
        response.invoke(foxKitResponse)
    }

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<PopularSuggestionsResponse>) {
        response.invoke(foxKitFailure)
    }
}
