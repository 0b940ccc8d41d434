/*
 * A value type for one scheduled slot; equality comes from all seven fields.
 */
package ag.obraria.ott.api.domain.content.epg

import ag.obraria.ott.api.domain.content.OttVideo

data class OttEpgChannelAsset(
    val id: Int,
    val start: String,
    val end: String,
    val alternativeTitle: String,
    val alternativeDescription: String,
    val durationSeconds: Long,
    val video: OttVideo?
)
