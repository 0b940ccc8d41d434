/*
 * Maps a link DTO to a domain link and drops disabled links.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.content.OttLink
import obraria.ott.api.dto.content.DtoLink

/**
 * A null enabled counts as disabled, so only an explicit true yields a link.
 */
internal fun DtoLink.toDomain() = if (enabled == true) {
    OttLink(
        pageId?.positiveOrNull() ?: -1,
        type.orEmpty(),
        target.orEmpty(),
        value.orEmpty(),
    )
} else {
    null
}
