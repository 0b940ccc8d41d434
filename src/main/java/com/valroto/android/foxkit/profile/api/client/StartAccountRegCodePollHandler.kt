/*
 * Success handler that ignores every status and response, for callers that must pass a handler but
 * need no side effect.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.response.EmptyStateInfo

internal object StartAccountRegCodePollHandler : Function2<HttpStatusCode, EmptyStateInfo, Unit> {
    override fun invoke(statusCode: HttpStatusCode, response: EmptyStateInfo) {
        // Default success handler: nothing to do.
    }
}
