package ag.obraria.ott.api.domain.content

import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset

/**
 * Images are variant maps (e.g. "400x225" to url).
 */
data class OttEpgChannel(
    override val id: Int,
    override val name: String,
    val icon: Map<String, String>,
    val teaser: Map<String, String>,
    val images: Map<String, String>,
    val fallbackVideo: OttVideo?,
    val fallbackImage: Map<String, String>,
    val currentlyPlaying: OttEpgChannelAsset?,
    val nextPlaying: OttEpgChannelAsset?
) : OttContent
