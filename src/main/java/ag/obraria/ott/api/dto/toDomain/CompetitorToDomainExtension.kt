/*
 * Converts competitor payloads to domain objects and drops any competitor without a usable id.
 * Colors are read by key from a raw JSON object, gender is chosen from fixed strings, and other
 * missing values fall back to empty strings or -1. A separate converter maps a typed colors object
 * with empty-string defaults.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.competitor.OttCompetitor
import ag.obraria.ott.api.domain.competitor.OttCompetitorColors
import ag.obraria.ott.api.domain.competitor.OttGender
import ag.obraria.ott.api.dto.competitor.DtoCompetitor
import ag.obraria.ott.api.dto.competitor.DtoCompetitorColors
import ag.obraria.ott.api.dto.positiveOrNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Returns null when id is missing or positiveOrNull rejects it, so callers must handle or filter
 * nulls.
 */
internal fun DtoCompetitor.toDomain(): OttCompetitor? =
    id?.positiveOrNull()?.let {
        // Colors are only built from a JSON object; a missing key or a JSON null gives a null
        // color. Gender maps "men" to MALE and "women" to FEMALE, and any other or missing value
        // maps to UNKNOWN.
        OttCompetitor(
            id = it,
            name = name ?: "",
            shortName = shortName ?: "",
            fullName = fullName ?: "",
            images = image?.variants ?: emptyMap(),
            code = code ?: "",
            colors = when (colors) {
                is JsonObject -> OttCompetitorColors(
                    primaryColor = colors["primaryColor"]?.jsonPrimitive?.contentOrNull,
                    secondaryColor = colors["secondaryColor"]?.jsonPrimitive?.contentOrNull,
                    textColor = colors["textColor"]?.jsonPrimitive?.contentOrNull,
                )

                else -> null
            },
            competitorCategoryId = competitorCategoryId?.positiveOrNull() ?: -1,
            rank = rank?.positiveOrNull() ?: -1,
            gender = when (gender) {
                "men" -> OttGender.MALE
                "women" -> OttGender.FEMALE
                else -> OttGender.UNKNOWN
            },
        )
    }

/**
 * Unlike the JSON path, missing colors here become empty strings rather than null.
 */
internal fun DtoCompetitorColors.toDomain() =
    OttCompetitorColors(
        primaryColor = primaryColor ?: "",
        secondaryColor = secondaryColor ?: "",
        textColor = textColor ?: "",
    )
