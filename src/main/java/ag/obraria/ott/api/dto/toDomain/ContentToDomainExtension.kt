/*
 * Converts a link only when enabled is explicitly true.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.content.OttLink
import ag.obraria.ott.api.dto.content.DtoLink

internal fun DtoLink.toDomain() =
    if (enabled == true) {
        OttLink(
            type = type ?: "",
            pageId = pageId?.positiveOrNull() ?: -1,
            target = target ?: "",
            value = value ?: "",
        )
    } else {
        // A disabled or unset link gives null, so callers must skip it.
        null
    }
