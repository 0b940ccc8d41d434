/*
 * Converts metadata definitions and metadata values into domain objects, mapping missing or
 * rejected ids to -1 and missing text to empty strings.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.metadata.OttMetadata
import obraria.ott.api.domain.metadata.OttMetadataValue
import obraria.ott.api.dto.metadata.DtoMetadata
import obraria.ott.api.dto.metadata.DtoMetadataValue

internal fun DtoMetadata.toDomain() = OttMetadata(
    id = id?.positiveOrNull() ?: -1,
    name = name.orEmpty(),
    customTitle = customTitle.orEmpty(),
    level = level.orEmpty(),
)

/**
 * Values carry a description but no level or custom title, unlike the definitions above.
 */
internal fun DtoMetadataValue.toDomain() = OttMetadataValue(
    id = id?.positiveOrNull() ?: -1,
    name = name.orEmpty(),
    description = description.orEmpty(),
)
