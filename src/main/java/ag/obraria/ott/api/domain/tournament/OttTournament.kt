/*
 * Holds a tournament record that can nest child tournaments of the same type.
 */
package ag.obraria.ott.api.domain.tournament

data class OttTournament(
    val id: Int,
    val name: String,
    val status: String,
    val startDate: String?,
    val endDate: String?,
    val timezone: String?,
    val surface: String,
    val venue: String,
    val tournaments: List<OttTournament>,
    val category: OttTournamentCategory?,
    val logo: OttSizedImage?,
    val image: String?,
    val courts: List<OttCourt>,
) {
    /**
     * Derived once from status at construction, outside equals and toString.
     */
    val resolvedStatus: OttTournamentStatus = OttTournamentStatus.fromString(status)
}
