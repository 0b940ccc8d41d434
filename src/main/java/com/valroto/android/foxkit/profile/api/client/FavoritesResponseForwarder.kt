/*
 * Passes each favorites response to the wrapped lambda unchanged; it only gives the call a named
 * type.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse

private class FavoritesResponseForwarder(
    private val lambdaCallback: (FoxKitResponse<*>) -> Unit
) : (FoxKitResponse<*>) -> Unit {
    override fun invoke(response: FoxKitResponse<*>) {
        lambdaCallback(response)
    }
}
