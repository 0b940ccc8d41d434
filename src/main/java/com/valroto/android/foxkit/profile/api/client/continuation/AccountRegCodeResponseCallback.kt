/*
 * Extends the generic status-response callback with a success hook that receives a continuation
 * wrapping an AccountRegCodeResponse.
 */
package com.valroto.android.foxkit.profile.api.client.continuation

import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeStatusResponse

interface AccountRegCodeResponseCallback : FoxKitResponseCallback<AccountRegCodeStatusResponse> {
    fun onAccountRegCodeSuccess(continuation: AccountRegCodePollContinuation)
}
