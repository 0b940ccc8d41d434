/*
 * Immutable value type for one competitor, combining a string-keyed image map, nullable colors and
 * a gender value.
 */
package ag.obraria.ott.api.domain.competitor

data class OttCompetitor(
    val id: Int,
    val name: String,
    val shortName: String,
    val fullName: String,
    val images: Map<String, String>,
    val code: String,
    val colors: OttCompetitorColors?,
    val competitorCategoryId: Int,
    val rank: Int,
    val gender: OttGender
)
