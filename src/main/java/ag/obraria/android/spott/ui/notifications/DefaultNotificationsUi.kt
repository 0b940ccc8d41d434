package ag.obraria.android.spott.ui.notifications

import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.settings.SettingsManager
import android.app.Activity

class DefaultNotificationsUi: NotificationsUiDelegate() {
    private var notificationsOnboarding: NotificationsOnboarding? = null

    override fun showNotificationsOnboarding(activity: Activity, config: Config?, translations: TranslationsData?) {
        // Missing config or translations means nothing is shown. The method returns instead of
        // waiting for them.
        if (config == null || translations == null) return

        //Check to see if push notifications are enabled in the app settings
        if (!config.data.appSettings.pushNotifications) return

        //Check to see if the onboard is available to be displayed
        if (!SettingsManager(activity).showNotificationsOnboarding()) return

        //Check to see if the dialog is already displaying
        if (notificationsOnboarding?.isShowing == true) return

        // A fresh dialog is built each time the previous one is no longer showing. The reference
        // exists only for the isShowing check above.
        notificationsOnboarding = NotificationsOnboarding(activity, translations)
        notificationsOnboarding?.show()
    }
}
