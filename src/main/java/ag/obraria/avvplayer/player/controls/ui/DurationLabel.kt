package ag.obraria.avvplayer.player.controls.ui

import ag.obraria.avvplayer.player.controls.progress.LiveIndicatorState
import ag.obraria.avvplayer.player.skin.Skin

import android.view.View

/**
 * A view showing the media's duration, or the live label for live streams.
 */
abstract class DurationLabel<T : View>(val view: T, val skin: Skin?) {
    var listener: LiveIndicatorClickListener? = null

    abstract fun onDurationUpdate(durationText: String, liveIndicatorState: LiveIndicatorState)
    abstract fun onStateDisabled()
    abstract fun onStateEnabled()
}
