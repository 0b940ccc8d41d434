/*
 * Adapts a lambda to FoxKitResponseCallback for preferences responses. Success and failure are
 * both passed to the same function, which must tell them apart by the FoxKitResponse subtype it
 * receives.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.PreferencesResponse

internal class HomeLocationCallback(
    private val response: (FoxKitResponse<PreferencesResponse>) -> Unit
) : FoxKitResponseCallback<PreferencesResponse> {
    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<PreferencesResponse>) {
        response.invoke(foxKitResponse)
    }

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<PreferencesResponse>) {
        response.invoke(foxKitFailure)
    }
}
