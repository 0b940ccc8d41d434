package ag.obraria.avvplayer.player.controls.progress

import ag.obraria.avvplayer.player.playbackoptions.PlayPosition

/**
 * What the time bar, the labels and the skip buttons show for the current progress.
 */
interface MediaProgressUIValues {
    fun update(progressMs: Long, bufferProgressMs: Long, durationMs: Long)
    fun update(progressMs: Long)
    fun getReadableDuration(): String
    fun getReadablePosition(): String
    fun getTimeBarDuration(): Long
    fun getTimeBarBuffer(): Long
    fun getTimeBarProgress(): Long
    fun getLiveIndicatorState(): LiveIndicatorState
    fun getLiveEdgePosition(): PlayPosition
    fun getSkipForwardMs(maxSeekableMs: Long): Long
    fun getSkipBackwardsMs(maxSeekableMs: Long): Long
}
