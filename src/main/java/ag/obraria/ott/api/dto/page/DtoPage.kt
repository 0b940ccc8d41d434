/*
 * Carries a page between the API and its clients, nesting translations keyed by string, a
 * competitor, styling and options as their own serializable types.
 */
package ag.obraria.ott.api.dto.page

import ag.obraria.ott.api.dto.competitor.DtoCompetitor
import ag.obraria.ott.api.dto.page.styling.DtoPageStyling
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties are nullable but have no defaults, so when decoding with kotlinx each key must be
 * present, though its value may be null.
 */
@Serializable
data class DtoPage(
    @SerialName("id")
    val id: Int?,
    @SerialName("name")
    val name: String?,
    @SerialName("slug")
    val slug: String?,
    @SerialName("type")
    val type: DtoPageType?,
    @SerialName("isPublished")
    val isPublished: Boolean?,
    @SerialName("translations")
    val translations: Map<String, DtoPageTranslation>?,
    @SerialName("competitor")
    val competitor: DtoCompetitor?,
    @SerialName("styling")
    val styling: DtoPageStyling?,
    @SerialName("options")
    val options: DtoPageOptions?,
)
