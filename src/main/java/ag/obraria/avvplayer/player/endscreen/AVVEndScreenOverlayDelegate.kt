/*
 * Builds the end screen view from the config and a callback for user actions. It is told when the
 * countdown starts, ticks or is not available, and may turn a chosen related video into a player
 * config or null.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.config.AVVPlayerConfigConvertible
import ag.obraria.avvplayer.player.endscreen.relatedvideo.AVVRelatedVideo

import android.view.View
import android.view.ViewGroup

interface AVVEndScreenOverlayDelegate {
    val countDownIntervalMs: Long
    fun onCreateEndscreen(parent: ViewGroup, avvConfig: AVVConfig, callback: AVVEndscreenCallback): View
    fun onCountdownNotAvailable()
    fun onCountdownStarted()
    fun onCountdownTick(milliesUntilNextVideo: Long)
    fun onRelatedVideoSelected(relatedVideo: AVVRelatedVideo): AVVPlayerConfigConvertible?
}
