/*
 * Provides one shared, stateless success handler for chained requests. Its invoke takes a status
 * code and empty-state info, ignores both, and so nothing runs on success.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.response.EmptyStateInfo

private object FoxKitProfileApiClientRecursiveChainRequestsHandler : Function2<HttpStatusCode, EmptyStateInfo, Unit> {
    override fun invoke(statusCode: HttpStatusCode, response: EmptyStateInfo) {
        /** Intentionally empty: chained requests get no success handling **/
        return
    }
}
