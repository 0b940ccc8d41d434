/*
 * Wraps a nullable list of catalogue category trees under a single data field.
 */
package ag.obraria.ott.core.api.model

data class CatalogueCategoryResponse(
    val data: List<CatalogueCategory>?
)
