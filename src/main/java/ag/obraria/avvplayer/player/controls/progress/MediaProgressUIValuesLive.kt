/*
 * Holds the latest progress, buffer and duration of a live stream and derives the time-bar values,
 * labels and live-or-DVR state from them; subclasses read progressMs and durationMs. The position
 * label uses progress minus duration, an offset from the end.
 */
package ag.obraria.avvplayer.player.controls.progress

import ag.obraria.avvplayer.util.fromMillisToReadableDuration

abstract class MediaProgressUIValuesLive : MediaProgressUIValues {

    private val liveRange = -40000L
    protected var progressMs: Long = 0
    private var bufferProgressMs: Long = 0
    protected var durationMs: Long = 0

    override fun update(progressMs: Long, bufferProgressMs: Long, durationMs: Long) {
        this.progressMs = progressMs
        this.bufferProgressMs = bufferProgressMs
        this.durationMs = durationMs
    }

    override fun update(progressMs: Long) {
        this.progressMs = progressMs
        // Scrubbing moves the buffer with the position, so the bar shows no buffer beyond it.
        this.bufferProgressMs = progressMs
    }

    override fun getReadableDuration(): String {
        return durationMs.fromMillisToReadableDuration()
    }

    override fun getReadablePosition(): String {
        return (progressMs - durationMs).fromMillisToReadableDuration()
    }

    override fun getTimeBarDuration(): Long {
        return durationMs
    }

    override fun getTimeBarBuffer(): Long {
        return bufferProgressMs
    }

    override fun getTimeBarProgress(): Long {
        return progressMs
    }

    override fun getLiveIndicatorState(): LiveIndicatorState {
        return determineLiveIndicatorState()
    }

    private fun determineLiveIndicatorState(): LiveIndicatorState {
        // Example: progress 100000 and duration 130000 give -30000, which is above -40000, so
        // LIVE; -40000 or below is DVR.
        return if (progressMs - durationMs > liveRange) {
            LiveIndicatorState.LIVE
        } else {
            LiveIndicatorState.DVR
        }
    }
}
