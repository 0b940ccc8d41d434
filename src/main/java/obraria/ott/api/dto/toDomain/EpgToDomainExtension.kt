/*
 * Converts an EPG channel asset DTO into its domain form and passes the caller's language down to
 * the nested content mapper.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import obraria.ott.api.dto.content.epg.DtoEpgChannelAsset

/**
 * A missing id becomes -1, a missing duration becomes -1L, and content stays null when it is
 * absent.
 */
internal fun DtoEpgChannelAsset.toDomain(language: String) = OttEpgChannelAsset(
    id = id?.positiveOrNull() ?: -1,
    start = start.orEmpty(),
    end = end.orEmpty(),
    alternativeTitle = alternativeTitle.orEmpty(),
    alternativeDescription = alternativeDescription.orEmpty(),
    durationSeconds = durationSeconds?.positiveOrNull() ?: -1L,
    content = content?.toDomain(language),
)
