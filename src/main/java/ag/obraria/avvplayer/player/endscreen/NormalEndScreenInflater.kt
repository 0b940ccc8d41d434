/*
 * Binds watch-again, next-video and countdown, in that order, into the normal end screen layout;
 * the large screen does the same and then adds a related-video list.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig

import android.view.View

/**
 * Watch again, the next video and the countdown to it.
 */
class NormalEndScreenInflater : EndScreenInflater() {
    override fun endScreenLayoutId() = R.layout.avv_endscreen_normal

    override fun bindLayout(view: View, avvConfig: AVVConfig, callback: AVVEndscreenCallback): View {
        bindWatchAgainView(view, avvConfig, callback)
        bindWatchNextVideoView(view, avvConfig, callback)
        bindCountdownView(view, callback)
        return view
    }
}
