/*
 * Routes Braze deep links so any non-blank URI skips the in-app web view and is opened through a
 * copied UriAction, whose action-view intent starts an activity with single-top, new-task and
 * clear-top flags, or only logs a warning when no activity resolves it.
 */
package com.seltatix.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.braze.support.BrazeLogger
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.UriAction

class BTNBrazeDeeplinkHandler : BrazeDeeplinkHandler() {

    override fun gotoUri(context: Context, uriAction: UriAction) {
        var uriString: String = uriAction.uri.toString()
        if(uriString.isNotBlank()) {
            // Blank URIs keep whatever web-view setting the action already had.
            uriAction.useWebView = false
        }
        CustomUriAction(uriAction).execute(context)
    }

    class CustomUriAction(uriAction: UriAction) : UriAction(uriAction) {
        override fun openUriWithActionView(context: Context, uri: Uri, extras: Bundle?) {
            val intent = getActionViewIntent(context, uri, extras)
            // Assigning the flags replaces any the intent already carried; NEW_TASK lets a
            // non-activity context start it.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Ensure that an activity exists to handle the intent.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                BrazeLogger.w(TAG, "Could not find appropriate activity to open for deep link $uri.")
            }
        }
    }

    companion object {
        private val TAG = BrazeLogger.getBrazeLogTag(
            BTNBrazeDeeplinkHandler::class.java
        )
    }
}
