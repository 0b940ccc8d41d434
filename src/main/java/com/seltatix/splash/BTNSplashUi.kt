/*
 * Splash screen variant with its own layout and a two-second default timer.
 */
package com.seltatix.splash

import ag.obraria.ott.core.ui.splash.SplashUi

import com.seltatix.R

class BTNSplashUi : SplashUi() {
    override val defaultTimerSeconds: Int
        get() = 2
    override val layoutRes: Int
        get() = R.layout.btn_splash
}
