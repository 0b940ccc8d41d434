package ag.obraria.avvplayer.player.mediasession

import ag.obraria.avvplayer.player.playbackoptions.PlayPosition

/**
 * What a media session plays: the resolved media url with its titles, and where to start.
 */
class AVVMediaSessionPlaybackData(
    val mediaId: Int,
    val mediaUrl: String,
    val streamType: AVVStreamType,
    val initialPlayPosition: PlayPosition,
    val title: String? = null,
    val subTitle: String? = null,
    val image: String? = null,
    val extras: Map<String, String> = emptyMap(),
    val drmToken: String? = null
) {
    /**
     * Where a controller taking over mid-playback starts; set from the progress.
     */
    var restorePosition: PlayPosition = initialPlayPosition
}
