/*
 * Adapts the two-method response callback to a single lambda. Both a success and a failure for an
 * EmptyStateInfo request reach that same function unchanged, so the caller tells them apart by
 * checking the subtype.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback

class CreateBookmarkLegacyCallback(
    private val response: (FoxKitResponse<EmptyStateInfo>) -> Unit
) : FoxKitResponseCallback<EmptyStateInfo> {

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<EmptyStateInfo>) {
        response(foxKitResponse)
    }

    /**
     * A failure takes the same path as a success, with no rewrapping or tagging.
     */
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<EmptyStateInfo>) {
        response(foxKitFailure)
    }
}
