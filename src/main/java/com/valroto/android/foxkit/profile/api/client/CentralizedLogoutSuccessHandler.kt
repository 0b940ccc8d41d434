/*
 * Adapts an optional success listener into a plain function for logout success responses.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.responses.LogoutResponse

internal class CentralizedLogoutSuccessHandler(
    private val onSuccess: ((FoxKitResponse.Success<LogoutResponse>) -> Unit)?
) : Function1<FoxKitResponse.Success<LogoutResponse>, Unit> {
    override fun invoke(success: FoxKitResponse.Success<LogoutResponse>) {
        // With no listener supplied, the response is silently dropped.
        onSuccess?.invoke(success)
    }
}
