// Stand-in for Braze's deep-link handler (com.braze.ui): the handler Braze would call when a push or
// in-app message opens a link. The app registers its own; no message arrives here to call it.
package com.braze.ui

import android.content.Context
import com.braze.ui.actions.UriAction

open class BrazeDeeplinkHandler {
    open fun gotoUri(context: Context, uriAction: UriAction) {
        uriAction.execute(context)
    }

    companion object {
        private var handler = BrazeDeeplinkHandler()

        @JvmStatic
        fun getInstance() = handler

        @JvmStatic
        fun setBrazeDeeplinkHandler(handler: BrazeDeeplinkHandler) {
            this.handler = handler
        }
    }
}
