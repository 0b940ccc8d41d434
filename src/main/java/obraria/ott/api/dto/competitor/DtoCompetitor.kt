/*
 * Competitor DTO decoded with kotlinx.serialization; every field is nullable, so JSON nulls decode
 * without failure.
 */
package obraria.ott.api.dto.competitor

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import obraria.ott.api.dto.content.DtoImage

/**
 * Colors is kept as an undecoded JsonElement, so callers must read its shape themselves.
 */
@Serializable
public data class DtoCompetitor(
    val id: Int?,
    val name: String?,
    val shortName: String?,
    val fullName: String?,
    val image: DtoImage?,
    val translations: Map<String, String>?,
    val code: String?,
    val colors: JsonElement?,
    val competitorCategoryId: Int?,
)
