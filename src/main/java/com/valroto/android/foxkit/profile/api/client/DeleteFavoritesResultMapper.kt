/*
 * Same rebuild as the delete favorites legacy callback, but written as one function over an
 * already-combined response. The when statement checks the runtime subtype, rebuilds the result
 * and hands it to the wrapped lambda, with the stored request used only for the failure label.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.requests.ApiRequest
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse

private class DeleteFavoritesResultMapper(
    private val response: (FoxKitResponse<CreateFavoritesResponse>) -> Unit,
    private val request: ApiRequest.FavoritesRequest<*>
) : (FoxKitResponse<CreateFavoritesResponse>) -> Unit {

    override fun invoke(it: FoxKitResponse<CreateFavoritesResponse>) {
        when (it) {

            is FoxKitResponse.Failure -> {
                // The exception passes through unchanged, and the request type's name is supplied
                // as the failure's second argument.
                response(
                    FoxKitResponse.Failure(
                        it.exception,
                        request.type.name
                    )
                )
            }
            is FoxKitResponse.Success -> {
                // Only the status code and body are copied into the new Success.
                response(
                    FoxKitResponse.Success(
                        it.httpStatusCode,
                        it.response
                    )
                )
            }
        }
    }
}
