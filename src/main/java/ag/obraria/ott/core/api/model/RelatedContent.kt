/*
 * Wraps the related videos as a single list of OttVideo items.
 */
package ag.obraria.ott.core.api.model

import ag.obraria.ott.api.domain.content.OttVideo

data class RelatedContent (
    val data: List<OttVideo>
)
