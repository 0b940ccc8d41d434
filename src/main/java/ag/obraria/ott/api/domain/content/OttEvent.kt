/*
 * A sporting event shown as content. It has start and end times, up to three optional categories,
 * metadata, optional home and away competitors, images and videos.
 */
package ag.obraria.ott.api.domain.content

import ag.obraria.ott.api.domain.competitor.OttCompetitor
import ag.obraria.ott.api.domain.event.OttEventCategory
import ag.obraria.ott.api.domain.event.OttEventMetadata

data class OttEvent(
    override val id: Int,
    val title: String,
    val startTime: String,
    val endTime: String,
    val category1: OttEventCategory?,
    val category2: OttEventCategory?,
    val category3: OttEventCategory?,
    val metadata: List<OttEventMetadata>,
    val homeCompetitor: OttCompetitor?,
    val awayCompetitor: OttCompetitor?,
    val images: Map<String, String>,
    val videos: List<OttVideo>
) : OttContent {
    /**
     * The name OttContent asks for returns the title, so the two always match.
     */
    override val name: String get() = title
}
