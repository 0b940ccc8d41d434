/*
 * Maps event category and event metadata DTOs to domain objects, filling gaps with defaults.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.event.OttEventCategory
import ag.obraria.ott.api.domain.event.OttEventMetadata
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.event.DtoEventCategory
import ag.obraria.ott.api.dto.event.DtoEventMetadata

internal fun DtoEventCategory.toDomain(language: String): OttEventCategory? {
    // A category whose id is missing or rejected by positiveOrNull yields null instead of an
    // object.
    val categoryId = id?.positiveOrNull() ?: return null
    // The variant maps of all images are merged into one map, and later images overwrite equal
    // keys.
    val imageUrls = images?.fold(mutableMapOf<String, String>()) { acc, img ->
        acc.apply { putAll(img.variants ?: emptyMap()) }
    } ?: emptyMap()
    // Tries the requested language, then "en", then any translation, and finally an empty string.
    val localizedName = translations?.get(language)
        ?: translations?.get("en")
        ?: translations?.values?.firstOrNull()
        ?: ""
    return OttEventCategory(categoryId, name ?: "", imageUrls, localizedName)
}


internal fun DtoEventMetadata.toDomain() =
    OttEventMetadata(
        id = id?.positiveOrNull() ?: -1,
        name = name ?: "",
        description = description ?: "",
        fieldId = field?.id?.positiveOrNull() ?: -1,
        fieldName = field?.name ?: "",
    )
