package ag.obraria.avvplayer.player.controls.ui

import ag.obraria.avvplayer.player.skin.Skin

import android.view.View

/**
 * A button that shows whether a live stream plays at its live edge and seeks there when clicked.
 */
abstract class LiveIndicatorButton<T : View>(val view: T, val skin: Skin?) {
    var listener: LiveIndicatorClickListener? = null

    abstract fun onStateDisabled()
    abstract fun onStateEnabled()
    abstract fun onStateLive()
    abstract fun onStateDVR()
}
