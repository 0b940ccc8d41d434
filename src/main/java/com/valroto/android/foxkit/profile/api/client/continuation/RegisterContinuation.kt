/*
 * Pairs a successful UserResponse with an abstract continueTask that subclasses implement.
 */
package com.valroto.android.foxkit.profile.api.client.continuation

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse

abstract class RegisterContinuation(val foxKitResponse: FoxKitResponse.Success<UserResponse>) {
    abstract fun continueTask()
}
