/*
 * Maps event categories and event metadata into domain objects. A category without a usable id is
 * dropped as null, and its images and translations are collapsed into single values.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.event.OttEventCategory
import obraria.ott.api.domain.event.OttEventMetadata
import obraria.ott.api.dto.positiveOrNull
import obraria.ott.api.dto.event.DtoEventCategory
import obraria.ott.api.dto.event.DtoEventMetadata

/**
 * Image variant maps are merged in order, so a later key overwrites an earlier one: {small→a} then
 * {small→b} gives {small→b}, and no images gives an empty map.
 */
internal fun DtoEventCategory.toDomain(language: String) = id?.positiveOrNull()?.let { id ->
    OttEventCategory(
        id = id,
        name = name.orEmpty(),
        images = images?.fold(emptyMap<String, String>()) { acc, dtoImage ->
            acc + dtoImage.variants.orEmpty()
        }.orEmpty(),
        // Requested language, then English, then whatever translation comes first
        translation = translations?.get(language) ?: translations?.get("en")
        ?: translations?.entries?.firstOrNull()?.value.orEmpty(),
    )
}

/**
 * Field id falls back to -1 and field name to empty when the field is absent.
 */
internal fun DtoEventMetadata.toDomain() = OttEventMetadata(
    id = id?.positiveOrNull() ?: -1,
    name = name.orEmpty(),
    description = description.orEmpty(),
    fieldId = field?.id?.positiveOrNull() ?: -1,
    fieldName = field?.name.orEmpty(),
)
