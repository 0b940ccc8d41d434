/*
 * Contract for a reset-password screen: ResetPasswordActivity calls onCreate first and onDestroy
 * last.
 */
package ag.obraria.android.spott.ui.user.password

import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData

interface ResetPasswordUi {

    fun onCreate(activity: ResetPasswordActivity)

    fun onConfigLoaded(config: Config)

    fun onTranslationsLoaded(data: TranslationsData)

    fun onDestroy()

}
