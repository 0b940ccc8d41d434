/*
 * Immutable event category holding an id, name, title and a string-to-string image map.
 */
package ag.obraria.ott.api.domain.event

data class OttEventCategory(
    val id: Int,
    val name: String,
    val images: Map<String, @JvmSuppressWildcards String>,
    val title: String
)
