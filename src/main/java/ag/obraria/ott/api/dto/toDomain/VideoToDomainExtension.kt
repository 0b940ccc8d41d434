/*
 * Converts video DTOs into domain objects. Content types and metadata are built field by field,
 * with empty strings and -1 for missing values. Distribution type and status are found by matching
 * the DTO id against the entries of the domain enum.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.content.video.OttVideoContentType
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoMetadata
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.api.dto.content.video.DtoVideoContentType
import ag.obraria.ott.api.dto.content.video.DtoVideoDistributionType
import ag.obraria.ott.api.dto.content.video.DtoVideoMetadata
import ag.obraria.ott.api.dto.content.video.DtoVideoStatus

fun DtoVideoContentType.toDomain(): OttVideoContentType = OttVideoContentType(
    id = id?.positiveOrNull() ?: -1,
    name = name.orEmpty(),
    description = description.orEmpty()
)

/**
 * Returns null instead of failing when no entry has a matching id.
 */
fun DtoVideoDistributionType.toDomain(): OttVideoDistributionType? = OttVideoDistributionType.entries.firstOrNull { it.id == this.id }

/**
 * Uses the same id lookup as distribution types, so an unmatched status gives null.
 */
fun DtoVideoStatus.toDomain(): OttVideoStatus? = OttVideoStatus.entries.firstOrNull { it.id == this.id }

/**
 * When field is null, fieldId falls back to -1 and fieldName to an empty string, each on its own.
 */
fun DtoVideoMetadata.toDomain(): OttVideoMetadata = OttVideoMetadata(
    id = id?.positiveOrNull() ?: -1,
    name = this.name.orEmpty(),
    description = description.orEmpty(),
    fieldId = field?.id?.positiveOrNull() ?: -1,
    fieldName = field?.name.orEmpty()
)
