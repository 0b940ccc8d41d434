/*
 * Carries boolean app feature switches, social media entries and an optional update check.
 */
package ag.obraria.ott.api.domain.config.settings

import ag.obraria.ott.api.domain.config.settings.update.OttUpdateCheck

/**
 * No parameter has a default, so every value must be passed; only updateCheckApp may be null.
 */
data class OttAppSettings(
        val portalSwitchEnabled: Boolean,
        val onboardScreenEnabled: Boolean,
        val languageSwitchEnabled: Boolean,
        val hasBottomNavigationEnabled: Boolean,
        val appRatingEnabled: Boolean,
        val sessionControl: Boolean,
        val socialMedia: List<OttSocialMedia>,
        val updateCheckApp: OttUpdateCheck?,
        val pushNotifications: Boolean
)
