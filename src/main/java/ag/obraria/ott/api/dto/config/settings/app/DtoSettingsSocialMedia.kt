/*
 * Kotlinx-serializable social media entry whose url, icon and text fields may each be null.
 */
package ag.obraria.ott.api.dto.config.settings.app

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsSocialMedia(
    val url: String?,
    val icon: String?,
    val text: String?,
)
