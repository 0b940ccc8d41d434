/*
 * Optional ids, sort and paging values, each defaulting to null when omitted.
 */
package ag.obraria.ott.api.domain.competitor

data class OttCompetitorParams(
    val ids: List<Int>? = null,
    val sort: String? = null,
    val limit: Int? = null,
    val page: Int? = null
)
