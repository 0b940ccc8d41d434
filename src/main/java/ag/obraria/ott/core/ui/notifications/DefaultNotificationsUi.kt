/*
 * Shows the notifications onboarding dialog only if translations are present, the push type is not
 * UNKNOWN and the settings flag allows it. It keeps the dialog it created, so a repeated call
 * while that dialog is showing does nothing.
 */
package ag.obraria.ott.core.ui.notifications

import ag.obraria.ott.core.api.model.PushNotificationType
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.settings.SettingsManager
import android.app.Activity

class DefaultNotificationsUi : NotificationsUiDelegate() {
    private var notificationsOnboarding: NotificationsOnboarding? = null

    override fun showNotificationsOnboarding(activity: Activity, translations: TranslationsData?) {
        if (translations == null) {
            return
        }
        val pushType = activity.getApp().pushNotifications?.type
        // A null pushNotifications gives a null type, which is not UNKNOWN, so it also passes this
        // check.
        if (pushType != PushNotificationType.UNKNOWN) {
            val settingsManager = SettingsManager(activity)
            if (settingsManager.showNotificationsOnboarding()) {
                // This checks only the last dialog created. Once it is dismissed, a new one
                // replaces the reference.
                if (notificationsOnboarding?.isShowing == true) return
                notificationsOnboarding = NotificationsOnboarding(activity, translations)
                notificationsOnboarding?.show()
            }
        }
    }
}
