/*
 * Overridable splash-screen settings: a no-op onCreate hook, no custom timer, a two-second default
 * timer and the standard splash layout.
 */
package ag.obraria.ott.core.ui.splash

import ag.obraria.ott.core.R

import android.view.View

open class SplashUi {
    open fun onCreate(activity: SplashActivity, view: View){}
    open fun hasCustomTimer() = false
    open val defaultTimerSeconds = 2
    open val layoutRes = R.layout.activity_splash

}
