/*
 * Converts the app settings payload into its domain form, replacing each missing flag with false,
 * missing text with an empty string and a missing social media list with an empty list. The public
 * converter maps the top-level fields and passes social media entries and the update check to
 * private converters, so the result has no null fields except updateCheckApp and its per-platform
 * entries.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.config.settings.OttAppSettings
import ag.obraria.ott.api.domain.config.settings.OttSocialMedia
import ag.obraria.ott.api.domain.config.settings.update.OttUpdateCheck
import ag.obraria.ott.api.domain.config.settings.update.OttUpdateCheckApp
import ag.obraria.ott.api.domain.config.settings.update.OttUpdateCheckAppTranslationKeys
import ag.obraria.ott.api.dto.config.settings.app.DtoSettingsAppSettings
import ag.obraria.ott.api.dto.config.settings.app.DtoSettingsSocialMedia
import ag.obraria.ott.api.dto.config.settings.app.DtoSettingsUpdateCheck
import ag.obraria.ott.api.dto.config.settings.app.DtoSettingsUpdateCheckApp

internal fun DtoSettingsAppSettings.toDomain() =
    OttAppSettings(
        portalSwitchEnabled = portalSwitchEnabled ?: false,
        onboardScreenEnabled = onboardScreenEnabled ?: false,
        languageSwitchEnabled = languageSwitchEnabled ?: false,
        hasBottomNavigationEnabled = hasBottomNavigationEnabled ?: false,
        appRatingEnabled = appRatingEnabled ?: false,
        sessionControl = sessionControl ?: false,
        socialMedia = socialMedia?.map { it.toDomain() } ?: emptyList(),
        updateCheckApp = updateCheck?.toDomain(),
        pushNotifications = pushNotifications ?: false,
    )

private fun DtoSettingsUpdateCheck.toDomain() =
    OttUpdateCheck(
        ios = ios?.toDomain(),
        android = android?.toDomain(),
    )

private fun DtoSettingsUpdateCheckApp.toDomain() =
    OttUpdateCheckApp(
        build = build?.positiveOrNull() ?: -1,
        active = active ?: false,
        version = version ?: "",
        translationKeys = OttUpdateCheckAppTranslationKeys(
            text = editorial?.text ?: "",
            title = editorial?.title ?: "",
            closeButton = editorial?.closeButton ?: "",
            storeButton = editorial?.storeButton ?: ""
        ),
        ignorable = ignorable ?: false,
        storeLink = storeLink ?: "",
    )

private fun DtoSettingsSocialMedia.toDomain() =
    OttSocialMedia(
        url = url ?: "",
        icon = icon ?: "",
        text = text ?: ""
    )
