/*
 * Keeps the last progress, buffer and duration values pushed in through update and hands them
 * unchanged to the time bar and labels. The skip getters derive from the same values how far a
 * skip may move.
 */
package ag.obraria.avvplayer.player.controls.progress

import ag.obraria.avvplayer.player.playbackoptions.PlayPosition
import ag.obraria.avvplayer.util.fromMillisToReadableDuration

/**
 * On-demand media: position and duration from the start, skips kept inside the media.
 */
class MediaProgressUIValuesVod : MediaProgressUIValues {
    /**
     * These stay zero until the first three-value update, so both skips return 0 before any
     * progress arrives.
     */
    private var progressMs: Long = 0
    private var bufferProgressMs: Long = 0
    private var durationMs: Long = 0

    override fun update(progressMs: Long, bufferProgressMs: Long, durationMs: Long) {
        this.progressMs = progressMs
        this.bufferProgressMs = bufferProgressMs
        this.durationMs = durationMs
    }

    /**
     * Moves only the position; buffer and duration keep their last values.
     */
    override fun update(progressMs: Long) {
        this.progressMs = progressMs
    }

    override fun getReadableDuration() = durationMs.fromMillisToReadableDuration()
    override fun getReadablePosition() = progressMs.fromMillisToReadableDuration()
    override fun getTimeBarDuration() = durationMs
    override fun getTimeBarBuffer() = bufferProgressMs
    override fun getTimeBarProgress() = progressMs
    override fun getLiveIndicatorState() = LiveIndicatorState.DISABLED
    override fun getLiveEdgePosition(): PlayPosition = PlayPosition.live()
    /**
     * Limited by the time left: duration 60000, progress 55000 and max 10000 give 5000, and a
     * negative remainder becomes 0.
     */
    override fun getSkipForwardMs(maxSeekableMs: Long) = minOf(maxSeekableMs, durationMs - progressMs).coerceAtLeast(0)
    override fun getSkipBackwardsMs(maxSeekableMs: Long) = minOf(maxSeekableMs, progressMs).coerceAtLeast(0)
}
