// Stand-in for Braze's link action (com.braze.ui.actions): opens its link with an ACTION_VIEW intent.
// There is no Braze web view here, so useWebView changes nothing.
package com.braze.ui.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

open class UriAction(val uri: Uri, val extras: Bundle?, var useWebView: Boolean) {
    constructor(original: UriAction) : this(original.uri, original.extras, original.useWebView)

    open fun execute(context: Context) {
        openUriWithActionView(context, uri, extras)
    }

    open fun openUriWithActionView(context: Context, uri: Uri, extras: Bundle?) {
        context.startActivity(getActionViewIntent(context, uri, extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    protected fun getActionViewIntent(context: Context, uri: Uri, extras: Bundle?): Intent =
        Intent(Intent.ACTION_VIEW, uri).apply { extras?.let { putExtras(it) } }
}
