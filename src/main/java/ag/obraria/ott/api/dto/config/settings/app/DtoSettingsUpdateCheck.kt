/*
 * Kotlinx-serializable holder of separate ios and android update-check settings, either of which
 * may be null.
 */
package ag.obraria.ott.api.dto.config.settings.app

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsUpdateCheck(
    val ios: DtoSettingsUpdateCheckApp?,
    val android: DtoSettingsUpdateCheckApp?
)
