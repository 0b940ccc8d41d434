/*
 * Binds only watch-again and the countdown into the mini layout, leaving out the next-video view
 * that the normal and large screens bind.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig

import android.view.View

/**
 * Small players: watch again and the countdown.
 */
class MiniEndScreenInflater : EndScreenInflater() {
    override fun endScreenLayoutId() = R.layout.avv_endscreen_mini

    override fun bindLayout(view: View, avvConfig: AVVConfig, callback: AVVEndscreenCallback): View {
        bindWatchAgainView(view, avvConfig, callback)
        bindCountdownView(view, callback)
        return view
    }
}
