/*
 * Wraps a nullable list of Category entries under a single data field.
 */
package ag.obraria.ott.core.api.model

data class CategoriesResponse(
    val data: List<Category>?
)
