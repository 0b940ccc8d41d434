/*
 * Builds a domain category tree for one language, passing the same language down to every child.
 * The name comes from the chosen translation, then the raw name. Logo and image variants are
 * cleaned of blank entries, and ids or levels that are missing or rejected become -1.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.category.OttCategory
import ag.obraria.ott.api.dto.category.DtoCategory

@Suppress("NestedBlockDepth")
internal fun DtoCategory.toDomain(language: String): OttCategory {
    // Requested language first, then English, then whatever translation comes first
    val translation = translations?.get(language) ?: translations?.get("en") ?: translations?.values?.firstOrNull()
    // Falls back to an empty string only when both the translation name and the raw name are null.
    val categoryName = translation?.name ?: name ?: ""
    // Drops any variant whose key or value is blank.
    val imageVariants = logo?.variants?.filterNot { it.key.isBlank() || it.value.isBlank() } ?: emptyMap()
    val categoryImageVariants = images?.let { images ->
        buildMap {
            // Variants from all images merge into one map; with duplicate keys the later image
            // wins, so two images that both have "small" keep the second one's value.
            images.forEach { image ->
                putAll(
                    image.variants?.filterNot { it.key.isBlank() || it.value.isBlank() }
                        .orEmpty()
                )
            }
        }
    } ?: emptyMap()
    return OttCategory(
        id = id?.positiveOrNull() ?: -1,
        name = categoryName,
        title = title ?: "",
        logo = imageVariants,
        images = categoryImageVariants,
        level = level?.positiveOrNull() ?: -1,
        children = children?.map { it.toDomain(language) } ?: emptyList(),
    )
}
