package ag.obraria.avvplayer.player.preview

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.metadata.StreamStatus

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

/**
 * The view shown before playback starts, with a countdown to the stream's start and its status.
 */
interface AVVPreviewOverlayDelegate {
    val statusUpdateIntervalMs: Long
    val countDownIntervallMs: Long

    fun onCreatePreview(parent: ViewGroup, avvConfig: AVVConfig, callback: AVVPreviewCallback): View
    fun onCountdownStarted()
    fun onCountdownTick(millisUntilStart: Long)
    fun onStreamStatusUpdate(status: StreamStatus)
    fun onStreamStatusUpdateFailed()
    fun onKeyDown(keyCode: Int, event: KeyEvent?)
}
