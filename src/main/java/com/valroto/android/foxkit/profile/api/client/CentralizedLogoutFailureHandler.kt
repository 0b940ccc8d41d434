/*
 * Adapts an optional failure listener into a plain function for logout failures.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.responses.LogoutResponse

internal class CentralizedLogoutFailureHandler(
    private val onFailure: ((FoxKitResponse.Failure<LogoutResponse>) -> Unit)?
) : Function1<FoxKitResponse.Failure<LogoutResponse>, Unit> {
    override fun invoke(failure: FoxKitResponse.Failure<LogoutResponse>) {
        // A null listener makes this a no-op.
        onFailure?.invoke(failure)
    }
}
