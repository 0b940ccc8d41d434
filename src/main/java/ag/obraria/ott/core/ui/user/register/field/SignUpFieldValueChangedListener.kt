/*
 * Callbacks that SignUpAdapter passes to every field holder, taking a changed field value or a
 * field to register.
 */
package ag.obraria.ott.core.ui.user.register.field

import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.userprovider.OttUserProvider

interface SignUpFieldValueChangedListener {
    fun onFieldValueChanged(providerRegisterField: OttUserProvider.RegisterField)
    fun registerRequiredFields(registerField: RegisterActivity.RegisterField)
}
