package ag.obraria.ott.api.dto.content.epg

import ag.obraria.ott.api.dto.content.video.DtoVideo
import kotlinx.serialization.Serializable

/**
 * One programme of an EPG channel; content is the video it plays.
 */
@Serializable
internal data class DtoEpgChannelAsset(
    val id: Int?,
    val start: String?,
    val end: String?,
    val alternativeTitle: String?,
    val alternativeDescription: String?,
    val durationSeconds: Long?,
    val content: DtoVideo?,
)
