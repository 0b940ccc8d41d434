/*
 * Lets the host decide how notification onboarding is shown; implementations must handle null
 * translations.
 */
package ag.obraria.ott.core.ui.notifications

import ag.obraria.ott.core.api.model.TranslationsData
import android.app.Activity

abstract class NotificationsUiDelegate {
  abstract fun showNotificationsOnboarding(
    activity: Activity,
    translations: TranslationsData?
  )
}
