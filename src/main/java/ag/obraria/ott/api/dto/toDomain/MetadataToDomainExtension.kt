/*
 * Maps metadata and metadata-value DTOs to domain objects, using -1 for a missing or rejected id
 * and empty strings for absent text.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.metadata.OttMetadata
import ag.obraria.ott.api.domain.metadata.OttMetadataValue
import ag.obraria.ott.api.dto.metadata.DtoMetadata
import ag.obraria.ott.api.dto.metadata.DtoMetadataValue

internal fun DtoMetadata.toDomain() =
    OttMetadata(
        id = id?.positiveOrNull() ?: -1,
        name = name ?: "",
        customTitle = customTitle ?: "",
        level = level ?: "",
    )


/**
 * Uses the same defaults as metadata but has no customTitle or level.
 */
internal fun DtoMetadataValue.toDomain() =
    OttMetadataValue(
        id = id?.positiveOrNull() ?: -1,
        name = name ?: "",
        description = description ?: "",
    )
