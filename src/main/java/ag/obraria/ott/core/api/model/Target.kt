/*
 * Pairs a nullable TargetType with optional page id, url, styling and query.
 */
package ag.obraria.ott.core.api.model

data class Target(
    val type: TargetType?,
    val page_id: Int?=null,
    val url: String?=null,
    val styling: Styling?=null,
    val searchQuery: String?=null)
