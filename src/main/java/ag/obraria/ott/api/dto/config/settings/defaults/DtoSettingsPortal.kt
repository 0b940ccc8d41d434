/*
 * Serializable portal entry with a name, a default flag and countries; all are nullable, including
 * each list element.
 */
package ag.obraria.ott.api.dto.config.settings.defaults

import kotlinx.serialization.Serializable

@Serializable
class DtoSettingsPortal(
    val name: String?,
    val default: Boolean?,
    val countries: List<String?>?
)
