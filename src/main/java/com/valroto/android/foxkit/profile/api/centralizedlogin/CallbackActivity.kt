/*
 * Handles a login redirect URI and shows nothing on screen. It reads the URI's query parameters,
 * builds an error or success code value tagged with the state parameter, and emits that value on
 * the profile client's shared code stream. The task is removed within the same onCreate call,
 * whether or not a URI arrived.
 */
package com.valroto.android.foxkit.profile.api.centralizedlogin

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val ERROR_DEFAULT_MESSAGE = ""

/**
 * Receives the centralized login redirect, forwards the resulting authorization code or error
 * to [FoxKitProfileApiClient.codeResponseStream] and finishes immediately.
 */
class CallbackActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { redirectUri ->
            handleDeepLink(redirectUri)
        }
        finishAndRemoveTask()
    }

    private fun handleDeepLink(uri: Uri) {
        val recognized = uri.getQueryParameter("state") ?: ""
        val error = uri.getQueryParameter("error")

        // An error parameter takes precedence, so when it is present any code parameter in the URI
        // is ignored.
        val code = if (error != null) {
            FoxKitProfileApiClient.CentralizedCode.Error(
                error,
                uri.getQueryParameter("error_description") ?: ERROR_DEFAULT_MESSAGE,
                recognized
            )
        } else {
            FoxKitProfileApiClient.CentralizedCode.Success(
                uri.getQueryParameter("code") ?: "",
                uri.getQueryParameter("scope") ?: "",
                recognized
            )
        }

        // The Unconfined dispatcher starts the coroutine on the current thread, so emission begins
        // before finishAndRemoveTask runs.
        CoroutineScope(Dispatchers.Unconfined).launch {
            FoxKitProfileApiClient.getCodeResponseStream().emit(code)
        }
    }
}
