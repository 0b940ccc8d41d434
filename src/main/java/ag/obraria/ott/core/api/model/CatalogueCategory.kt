/*
 * A recursive category node, since children holds more CatalogueCategory items, and that list may
 * be null.
 */
package ag.obraria.ott.core.api.model

data class CatalogueCategory(
    val id: Int,
    val name: String?,
    val title: String?,
    val children: List<CatalogueCategory>?
)
