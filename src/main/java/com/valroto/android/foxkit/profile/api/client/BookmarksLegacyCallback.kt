package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback

/**
 * Sends success and failure, unchanged, to the same lambda. The receiver tells them apart by their
 * Success or Failure type.
 */
private class BookmarksLegacyCallback(
    private val onResponse: (FoxKitResponse<*>) -> Unit
) : FoxKitResponseCallback<Any> {
    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<Any>) = onResponse(foxKitResponse)

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<Any>) = onResponse(foxKitFailure)
}
