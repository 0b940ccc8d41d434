/*
 * Lets an untyped (Any) -> Unit callback serve as a typed DTC favorites response handler,
 * forwarding each response untouched.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.responses.DTCFavoritesResponse

private class DeleteDTCFavoritesForwarder(
    private val lambdaCallback: (Any) -> Unit
) : (FoxKitResponse<DTCFavoritesResponse>) -> Unit {
    override fun invoke(it: FoxKitResponse<DTCFavoritesResponse>) {
        lambdaCallback(it)
    }
}
