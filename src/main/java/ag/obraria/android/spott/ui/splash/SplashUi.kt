/*
 * Default splash behavior that apps can override: the standard layout, no custom timer, a
 * two-second minimum delay, and no setup.
 */
package ag.obraria.android.spott.ui.splash

import ag.obraria.android.spott.R

import android.view.View

import androidx.annotation.LayoutRes

open class SplashUi {

    @LayoutRes
    open fun getLayoutRes() = R.layout.activity_splash

    open fun hasCustomTimer() = false

    open fun getDefaultTimerSeconds() = 2

    open fun onCreate(activity: SplashActivity, view: View) {

    }

}
