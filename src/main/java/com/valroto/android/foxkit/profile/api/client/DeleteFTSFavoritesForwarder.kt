/*
 * Lets an untyped (Any) -> Unit callback serve as a typed FTS favorites response handler, passing
 * each response through unchanged.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse

private class DeleteFTSFavoritesForwarder(
    private val lambdaCallback: (Any) -> Unit
) : (FoxKitResponse<FTSFavoritesResponse>) -> Unit {
    override fun invoke(it: FoxKitResponse<FTSFavoritesResponse>) {
        lambdaCallback(it)
    }
}
