/*
 * Routes a favorites deletion result into a single lambda typed on CreateFavoritesResponse. The
 * stored request is used only to label failures.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.requests.ApiRequest
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse

class DeleteFavoritesLegacyCallback(
    private val response: (FoxKitResponse<CreateFavoritesResponse>) -> Unit,
    private val request: ApiRequest.FavoritesRequest<*>
) : FoxKitResponseCallback<CreateFavoritesResponse> {

    /**
     * A new Success is built from only the incoming status code and body.
     */
    override fun onSuccess(foxKitResponse: FoxKitResponse.Success<CreateFavoritesResponse>) {
        response(
            FoxKitResponse.Success(
                foxKitResponse.httpStatusCode,
                foxKitResponse.response
            )
        )
    }

    /**
     * Reuses the original exception and adds request.type.name as the failure's second argument.
     * This way the failure can be traced to the favorites request type that was deleted.
     */
    override fun onFailure(foxKitFailure: FoxKitResponse.Failure<CreateFavoritesResponse>) {
        response(
            FoxKitResponse.Failure(
                foxKitFailure.exception,
                request.type.name
            )
        )
    }
}
