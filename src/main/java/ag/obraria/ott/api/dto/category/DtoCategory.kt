/*
 * Holds one category with its logo, images and string-keyed translations, and nests subcategories
 * recursively through children.
 */
package ag.obraria.ott.api.dto.category

import kotlinx.serialization.Serializable

@Serializable
data class DtoCategory(
    val id: Int?,
    val name: String?,
    val title: String?,
    val logo: DtoCategoryImage?,
    val images: List<DtoCategoryImage>?,
    val translations: Map<String, DtoCategoryTranslation>?,
    val level: Int?,
    val children: List<DtoCategory>?
)
