/*
 * Serializable language entry in which the name, isoCode and default flag may each be null.
 */
package ag.obraria.ott.api.dto.config.settings.defaults

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsLanguage(
    val name: String?,
    val isoCode: String?,
    val default: Boolean?,
)
