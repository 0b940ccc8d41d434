/*
 * Filter with a title, a query parameter name, an optional relation and its list of values.
 */
package ag.obraria.ott.api.domain.filter

data class OttFilter(
    val name: String,
    val title: String,
    val queryParam: String,
    val relation: String?,
    val values: List<OttFilterValue>
)
