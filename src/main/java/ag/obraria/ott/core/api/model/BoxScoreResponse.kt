/*
 * Box score data: status, clock, period, teams, and scoring as nested lists; every field is
 * nullable.
 */
package ag.obraria.ott.core.api.model

data class BoxScoreResponse(
    val status: String?,
    val clock: String?,
    val period: Int?,
    val teams: List<Team>?,
    val scoring: List<List<Score>>?
)
