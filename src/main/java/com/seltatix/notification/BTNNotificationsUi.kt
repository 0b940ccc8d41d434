/*
 * Shows the notifications onboarding screen at most once, and only when translations are loaded
 * and the push notification type is not UNKNOWN.
 */
package com.seltatix.notification

import ag.obraria.ott.core.api.model.PushNotificationType
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.notifications.NotificationsActivity
import ag.obraria.ott.core.ui.notifications.NotificationsUiDelegate

import android.app.Activity

class BTNNotificationsUi : NotificationsUiDelegate() {
    override fun showNotificationsOnboarding(activity: Activity, translations: TranslationsData?) {
        translations ?: return

        // A null pushNotifications gives a null type, which passes this check.
        if (activity.getApp().pushNotifications?.type == PushNotificationType.UNKNOWN) return

        if (SettingsManager(activity).showNotificationsOnboarding()) {
            // The flag is cleared before the activity starts, so the onboarding is not shown
            // again.
            SettingsManager(activity).setShowNotificationsOnboarding(false)
            NotificationsActivity.start(activity, true)
        }
    }
}
