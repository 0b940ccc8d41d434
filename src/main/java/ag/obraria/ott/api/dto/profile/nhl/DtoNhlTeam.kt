/*
 * Serializable team record pairing a numeric competitor id with its common name.
 */
package ag.obraria.ott.api.dto.profile.nhl

import kotlinx.serialization.Serializable

@Serializable
data class DtoNhlTeam(
    val competitorId: Int,
    val commonName: String
)
