/*
 * Serializable settings holding a single nullable integer percentage for initialization.
 */
package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

@Serializable
data class DtoNewRelicSettings(
    val initPercentage: Int?
)
