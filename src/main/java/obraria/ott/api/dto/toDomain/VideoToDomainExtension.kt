/*
 * Maps video DTOs into domain objects. Content types and metadata always yield an object, with a
 * missing id becoming -1 and missing text becoming an empty string. Distribution type and status
 * turn known numeric ids into fixed domain values and return null for any other id.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.content.video.OttVideoContentType
import obraria.ott.api.domain.content.video.OttVideoDistributionType
import obraria.ott.api.domain.content.video.OttVideoMetadata
import obraria.ott.api.domain.content.video.OttVideoStatus
import obraria.ott.api.dto.content.video.DtoVideoContentType
import obraria.ott.api.dto.content.video.DtoVideoDistributionType
import obraria.ott.api.dto.content.video.DtoVideoMetadata
import obraria.ott.api.dto.content.video.DtoVideoStatus

internal fun DtoVideoContentType.toDomain(): OttVideoContentType =
    OttVideoContentType(
        id = id?.positiveOrNull() ?: -1,
        name = name.orEmpty(),
        description = description.orEmpty(),
    )

internal fun DtoVideoDistributionType.toDomain(): OttVideoDistributionType? =
    when (this.id) {
        1 -> OttVideoDistributionType.Live
        2 -> OttVideoDistributionType.OnDemand
        else -> null
    }

/**
 * Any id outside 1 to 5, including a null id, gives null, so callers must handle an unknown
 * status.
 */
internal fun DtoVideoStatus.toDomain(): OttVideoStatus? =
    when (this.id) {
        1 -> OttVideoStatus.Created
        2 -> OttVideoStatus.Announced
        3 -> OttVideoStatus.Live
        4 -> OttVideoStatus.Delivered
        5 -> OttVideoStatus.Error
        else -> null
    }

internal fun DtoVideoMetadata.toDomain(): OttVideoMetadata =
    OttVideoMetadata(
        id = id?.positiveOrNull() ?: -1,
        name = name.orEmpty(),
        description = description.orEmpty(),
        fieldId = field?.id?.positiveOrNull() ?: -1,
        fieldName = field?.name.orEmpty(),
    )
