/*
 * Holds a competitor record for kotlinx.serialization, with every field nullable and colors kept
 * as raw JSON.
 */
package ag.obraria.ott.api.dto.competitor

import ag.obraria.ott.api.dto.content.DtoImage
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only rank and gender have defaults, so under default settings they alone may be missing from
 * input.
 */
@Serializable
data class DtoCompetitor(
    val id: Int?,
    val name: String?,
    val shortName: String?,
    val fullName: String?,
    val image: DtoImage?,
    val translations: Map<String, String>?,
    val code: String?,
    val colors: JsonElement?,
    val competitorCategoryId: Int?,
    val rank: Int? = null,
    val gender: String? = null,
)
