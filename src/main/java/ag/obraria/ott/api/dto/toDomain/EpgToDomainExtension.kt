/*
 * Maps an EPG channel asset DTO to its domain form; an id or duration that is missing or that
 * positiveOrNull rejects becomes -1.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import ag.obraria.ott.api.dto.content.epg.DtoEpgChannelAsset

/**
 * The language argument only feeds the nested content mapping.
 */
internal fun DtoEpgChannelAsset.toDomain(language: String) =
    OttEpgChannelAsset(
        id = id?.positiveOrNull() ?: -1,
        start = start ?: "",
        end = end ?: "",
        alternativeTitle = alternativeTitle ?: "",
        alternativeDescription = alternativeDescription ?: "",
        durationSeconds = durationSeconds?.positiveOrNull() ?: -1L,
        video = content?.toDomain(language),
    )
