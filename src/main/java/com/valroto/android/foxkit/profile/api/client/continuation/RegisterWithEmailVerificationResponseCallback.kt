/*
 * Adds a registration success hook to the user-response callback, handing over a
 * RegisterContinuation that carries the successful UserResponse.
 */
package com.valroto.android.foxkit.profile.api.client.continuation

import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.UserResponse

interface RegisterWithEmailVerificationResponseCallback : FoxKitResponseCallback<UserResponse> {
    fun onRegisterSuccess(continuation: RegisterContinuation)
}
