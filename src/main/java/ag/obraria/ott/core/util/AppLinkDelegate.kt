/*
 * Holds overridable app-link settings: the web host is read from the app's initialBaseUrl when the
 * object is built, and init sets the web scheme.
 */
package ag.obraria.ott.core.util

import ag.obraria.ott.core.getApp
import android.content.Context

open class AppLinkDelegate(val context: Context) {

    open var appSchemeHostName = ""

    open var appScheme = ""

    open val webHostName = context.getApp().initialBaseUrl

    open var webScheme = ""

    init {
        webScheme = "watch/playerpage"
    }
}
