/*
 * Passes a refresh-token exchange result to a lambda and, on success, records a flag in the
 * client's shared preferences first.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.RefreshTokenResponse

class ExchangeTokenV3Callback(
    private val onResponse: (tokens: FoxKitResponse<RefreshTokenResponse>) -> Unit,
    private val client: FoxKitProfileApiClient
) : FoxKitResponseCallback<RefreshTokenResponse> {
    /**
     * A failure leaves the stored flag untouched.
     */
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<RefreshTokenResponse>) {
        onResponse(foxKitFailure)
    }

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<RefreshTokenResponse>) {
        // Every step is null-safe, so without preferences the flag is skipped silently; commit()
        // writes synchronously, so the flag is saved before onResponse runs.
        client.sharedPreferences?.edit()?.putBoolean("V3 CALLED", true)?.commit()
        onResponse(foxKitResponse)
    }
}
