/*
 * Maps competitor DTOs into domain competitors and fills missing text with empty strings. The full
 * mapper reads its colors from a raw JSON element, while the separate colors mapper works on a
 * typed colors DTO.
 */
package obraria.ott.api.dto.toDomain

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

import obraria.ott.api.domain.competitor.OttCompetitor
import obraria.ott.api.domain.competitor.OttCompetitorColors
import obraria.ott.api.dto.positiveOrNull
import obraria.ott.api.dto.competitor.DtoCompetitor
import obraria.ott.api.dto.competitor.DtoCompetitorColors

/**
 * Returns null when the id is missing or positiveOrNull gives null, so callers must filter the
 * result. Colors become null unless the raw value is a JsonObject, absent color keys stay null,
 * and a missing or rejected category id becomes -1.
 */
internal fun DtoCompetitor.toDomain() = id?.positiveOrNull()?.let { id ->
    OttCompetitor(
        id = id,
        name = name.orEmpty(),
        shortName = shortName.orEmpty(),
        fullName = fullName.orEmpty(),
        images = image?.variants.orEmpty(),
        code = code.orEmpty(),
        colors = (colors as? JsonObject)?.let { colors ->
            OttCompetitorColors(
                primaryColor = colors["primaryColor"]?.jsonPrimitive?.contentOrNull,
                secondaryColor = colors["secondaryColor"]?.jsonPrimitive?.contentOrNull,
                textColor = colors["textColor"]?.jsonPrimitive?.contentOrNull,
            )
        },
        competitorCategoryId = competitorCategoryId?.positiveOrNull() ?: -1,
    )
}

/**
 * Unlike the JSON path above, missing colors here become empty strings rather than null.
 */
internal fun DtoCompetitorColors.toDomain() = OttCompetitorColors(
    primaryColor = primaryColor.orEmpty(),
    secondaryColor = secondaryColor.orEmpty(),
    textColor = textColor.orEmpty(),
)
