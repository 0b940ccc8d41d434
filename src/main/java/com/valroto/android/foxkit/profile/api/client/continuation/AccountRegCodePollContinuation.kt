/*
 * Holds a successful account reg-code response and leaves continueTask to subclasses to define.
 */
package com.valroto.android.foxkit.profile.api.client.continuation

import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.profile.api.responses.AccountRegCodeResponse

abstract class AccountRegCodePollContinuation(val foxKitResponse: FoxKitResponse.Success<AccountRegCodeResponse>) {
    /**
     * Subclasses decide what resuming the task means.
     */
    abstract fun continueTask()
}
