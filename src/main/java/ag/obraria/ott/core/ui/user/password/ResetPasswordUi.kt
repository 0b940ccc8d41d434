/*
 * Callbacks the reset-password activity forwards: creation, destruction, loaded translations.
 */
package ag.obraria.ott.core.ui.user.password

import ag.obraria.ott.core.api.model.TranslationsData

interface ResetPasswordUi {
    fun onCreate(activity: ResetPasswordActivity)
    fun onDestroy()
    fun onTranslationsLoaded(data: TranslationsData)
}
