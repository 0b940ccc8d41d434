package ag.obraria.ott.api.domain.team

/**
 * Represents a team
 *
 * @property id Id for the team
 * @property commonName Commonly used name
 * @property triCode Team abbreviation
 */
data class OttTeam (
    val id: Int,
    val commonName: String,
    val triCode: String
)
