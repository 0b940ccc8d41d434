package ag.obraria.avvplayer.player.controls.progress

import ag.obraria.avvplayer.player.playbackoptions.PlayPosition

/**
 * A live stream: the window behind the live edge can be sought in as far as it goes.
 */
class MediaProgressUIValuesLivestream : MediaProgressUIValuesLive() {
    override fun getLiveEdgePosition(): PlayPosition = PlayPosition.live()
    override fun getSkipForwardMs(maxSeekableMs: Long) = minOf(maxSeekableMs, durationMs - progressMs).coerceAtLeast(0)
    override fun getSkipBackwardsMs(maxSeekableMs: Long) = minOf(maxSeekableMs, progressMs).coerceAtLeast(0)
}
