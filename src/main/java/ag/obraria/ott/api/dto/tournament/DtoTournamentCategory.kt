/*
 * Serializable tournament category; id must be present, while name and group accept null.
 */
package ag.obraria.ott.api.dto.tournament

import kotlinx.serialization.Serializable

@Serializable
data class DtoTournamentCategory(
    val id: Int,
    val name: String?,
    val group: String?,
)
