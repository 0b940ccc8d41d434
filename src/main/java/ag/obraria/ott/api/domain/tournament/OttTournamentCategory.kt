/*
 * Holds a tournament category's id, name and optional group label.
 */
package ag.obraria.ott.api.domain.tournament

data class OttTournamentCategory(
    val id: Int,
    val name: String,
    val group: String?,
)
