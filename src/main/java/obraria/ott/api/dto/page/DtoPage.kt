package obraria.ott.api.dto.page

import kotlinx.serialization.Serializable
import obraria.ott.api.dto.competitor.DtoCompetitor
import obraria.ott.api.dto.page.styling.DtoPageStyling

/**
 * DTO for a page
 */
@Serializable
internal data class DtoPage(
    val id: Int?,
    val name: String?,
    val slug: String?,
    val type: DtoPageType?,
    val isPublished: Boolean?,
    val translations: Map<String, DtoPageTranslation>?,
    val competitor: DtoCompetitor?,
    val styling: DtoPageStyling?

)
