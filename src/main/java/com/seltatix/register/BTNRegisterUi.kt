/*
 * Register UI delegate that builds a BTNRegisterView for the activity and reports that extra
 * settings follow registration.
 */
package com.seltatix.register

import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.ui.user.register.RegisterUiDelegate

class BTNRegisterUi : RegisterUiDelegate() {
    override fun create(activity: RegisterActivity): RegisterUiDelegate.RegisterView {
        return BTNRegisterView(activity)
    }

    override fun hasAdditionalSettingsAfterRegister() = true
}
