/*
 * Hook for showing notifications onboarding. Implementations receive a config and translations
 * that may be null and decide whether to show anything.
 */
package ag.obraria.android.spott.ui.notifications

import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import android.app.Activity

abstract class NotificationsUiDelegate {
    abstract fun showNotificationsOnboarding(activity: Activity, config: Config?, translations: TranslationsData?)
}
