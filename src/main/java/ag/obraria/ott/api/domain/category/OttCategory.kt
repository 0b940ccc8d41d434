/*
 * Category node whose children list nests further categories, forming a tree.
 */
package ag.obraria.ott.api.domain.category

data class OttCategory(
    val id: Int,
    val name: String,
    val title: String,
    val logo: Map<String, String>,
    val images: Map<String, String>,
    val level: Int,
    val children: List<OttCategory>
)
