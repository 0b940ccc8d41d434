/*
 * Adapts the two-method FoxKitResponseCallback to one lambda, so both outcomes reach a single
 * handler for any EmptyStateInfo subtype.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback

internal class BookmarksLegacyCallback<T : EmptyStateInfo>(
    private val onResponse: (FoxKitResponse<T>) -> Unit
) : FoxKitResponseCallback<T> {
    /**
     * Success is passed on unchanged; the receiver tells the outcomes apart by the FoxKitResponse
     * subtype.
     */
    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<T>) = onResponse(foxKitResponse)

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<T>) = onResponse(foxKitFailure)
}
