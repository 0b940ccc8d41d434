package ag.obraria.avvplayer.player.advertisement

import android.os.Handler
import android.os.Looper

/**
 * Counts the seconds the timer runs and hands each mid-roll to the listener once its time is
 * reached.
 */
internal class AVVMidRollTimer(
    private val listener: AVVAdTimerUpdateListener,
    midRolls: List<AVVAdvertisement>
) {
    interface AVVAdTimerUpdateListener {
        fun onMidRollTimeReached(ad: AVVAdvertisement)
    }

    private val pending = midRolls.sortedBy { it.time }.toMutableList()
    private val handler = Handler(Looper.getMainLooper())
    private var elapsedSeconds = 0
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            elapsedSeconds++
            val due = pending.firstOrNull { it.time <= elapsedSeconds }
            if (due != null) {
                pending.remove(due)
                listener.onMidRollTimeReached(due)
            }
            if (running) handler.postDelayed(this, 1000)
        }
    }

    fun start() {
        if (running || pending.isEmpty()) return
        running = true
        handler.postDelayed(tick, 1000)
    }

    fun pause() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun reset() {
        pause()
        elapsedSeconds = 0
    }
}
