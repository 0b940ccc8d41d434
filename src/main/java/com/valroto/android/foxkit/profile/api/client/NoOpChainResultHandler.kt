/*
 * A result handler that ignores both the status code and the payload, for places that need a
 * handler of this type but want no action.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.response.EmptyStateInfo

internal object NoOpChainResultHandler : (HttpStatusCode, EmptyStateInfo) -> Unit {
    override fun invoke(code: HttpStatusCode, payload: EmptyStateInfo) {
        // No-op
    }
}
