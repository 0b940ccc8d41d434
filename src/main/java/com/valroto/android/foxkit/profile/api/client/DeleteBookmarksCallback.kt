/*
 * Forwards both outcomes of a delete-bookmarks call to a single lambda. The Success or Failure is
 * passed exactly as received, with no rebuilding or extra failure labelling, so the lambda must
 * branch on subtype.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.DeleteBookmarksResponse

class DeleteBookmarksCallback(
    private val response: (FoxKitResponse<DeleteBookmarksResponse>) -> Unit
) : FoxKitResponseCallback<DeleteBookmarksResponse> {

    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<DeleteBookmarksResponse>) {
        response(foxKitResponse)
    }

    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<DeleteBookmarksResponse>) {
        response(foxKitFailure)
    }
}
