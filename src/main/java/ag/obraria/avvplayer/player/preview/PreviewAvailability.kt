package ag.obraria.avvplayer.player.preview

import ag.obraria.avvplayer.player.metadata.StreamStatus

/**
 * A preview is shown unless playback starts by itself at once: a stream that has not started or
 * has ended always gets one.
 */
class PreviewAvailability {
    fun isAvailable(autoPlay: Boolean, status: StreamStatus): Boolean =
        !autoPlay || status == StreamStatus.PRE || status == StreamStatus.POST
}
