/*
 * Box score payload; every field may be null, and scoring holds lists of Score.
 */
package ag.obraria.android.spott.api.model

data class BoxScoreResponse(
    val status: String?,
    val clock: String?,
    val period: Int?,
    val teams: List<Team>?,
    val scoring: List<List<Score>>?
)
