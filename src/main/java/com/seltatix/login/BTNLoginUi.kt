/*
 * Supplies the login screen delegate, whose createView builds a BTNLoginView for the given
 * activity.
 */
package com.seltatix.login

import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.login.LoginDelegate
import ag.obraria.ott.core.ui.user.login.LoginView

class BTNLoginUi : LoginDelegate() {
    override fun createView(activity: LoginActivity): LoginView {
        return BTNLoginView(activity)
    }
}
