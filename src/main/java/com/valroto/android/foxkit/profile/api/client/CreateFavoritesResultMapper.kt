/*
 * Works like the legacy favorites callback, but as a single function over an already-combined
 * response. The when branches on the runtime subtype and sends a rebuilt result to the wrapped
 * lambda, using the stored request only to label failures.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.requests.ApiRequest
import com.valroto.android.foxkit.profile.api.responses.CreateFavoritesResponse

private class CreateFavoritesResultMapper(
    private val response: (FoxKitResponse<CreateFavoritesResponse>) -> Unit,
    private val request: ApiRequest.FavoritesRequest<*>
) : (FoxKitResponse<CreateFavoritesResponse>) -> Unit {

    override fun invoke(it: FoxKitResponse<CreateFavoritesResponse>) {
        when (it) {
            is FoxKitResponse.Failure -> {
                // The exception is reused as is, and the request type's name is supplied as the
                // failure's second argument.
                response(
                    FoxKitResponse.Failure(it.exception, request.type.name)
                )
            }
            is FoxKitResponse.Success -> {
                // The success is rebuilt from only its status code and body.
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
