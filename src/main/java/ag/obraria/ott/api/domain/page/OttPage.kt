/*
 * Describes one page by id, name and slug, with optional competitor, styling and options.
 */
package ag.obraria.ott.api.domain.page

import ag.obraria.ott.api.domain.competitor.OttCompetitor

data class OttPage(
    val id: Int,
    val name: String,
    val slug: String,
    val competitor: OttCompetitor?,
    val styling: OttPageStyling?,
    val options: OttPageOptions?
)
