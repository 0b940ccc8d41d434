/*
 * Holds the app-level feature flags and nested settings decoded from serialized config, with every
 * property nullable so callers must handle null.
 */
package ag.obraria.ott.api.dto.config.settings.app

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so with default Json settings each key must be present in the
 * input, though it may be null.
 */
@Serializable
data class DtoSettingsAppSettings(
    val portalSwitchEnabled: Boolean?,
    val onboardScreenEnabled: Boolean?,
    val languageSwitchEnabled: Boolean?,
    val hasBottomNavigationEnabled: Boolean?,
    val appRatingEnabled: Boolean?,
    val sessionControl: Boolean?,
    val socialMedia: List<DtoSettingsSocialMedia>?,
    val updateCheck: DtoSettingsUpdateCheck?,
    val pushNotifications: Boolean?
)
