/*
 * Serializable color strings for a competitor (primary, secondary, text); each may be null.
 */
package ag.obraria.ott.api.dto.competitor

import kotlinx.serialization.Serializable

@Serializable
data class DtoCompetitorColors(
    val primaryColor: String?,
    val secondaryColor: String?,
    val textColor: String?
)
