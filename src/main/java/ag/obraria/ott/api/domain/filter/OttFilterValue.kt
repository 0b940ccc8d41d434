/*
 * One filter value with an id, name and title, plus a relationId that may be null.
 */
package ag.obraria.ott.api.domain.filter

data class OttFilterValue(
    val id: Int,
    val name: String,
    val title: String,
    val relationId: Int?
)
