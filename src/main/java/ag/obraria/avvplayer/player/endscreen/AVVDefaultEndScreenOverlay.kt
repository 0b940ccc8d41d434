/*
 * Chooses an EndScreenInflater from the parent's width in dp and keeps it, so the later countdown
 * callbacks can reach the countdown views it bound. A selected related video is turned into a
 * config URL for the next stream.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.config.AVVConfigUrl
import ag.obraria.avvplayer.config.AVVPlayerConfigConvertible
import ag.obraria.avvplayer.player.endscreen.relatedvideo.AVVRelatedVideo
import ag.obraria.avvplayer.player.ui.PxTpDpConverter

import android.view.View
import android.view.ViewGroup

/**
 * End screen overlay which provides a default implementation - if you want to implement your own, you can use this implementation just as a reference.
 */
class AVVDefaultEndScreenOverlay : AVVEndScreenOverlayDelegate {

    /**
     * One tick per second matches the whole-second division done in onCountdownTick.
     */
    override val countDownIntervalMs: Long = 1000
    private var endScreenInflater: EndScreenInflater? = null

    override fun onCreateEndscreen(parent: ViewGroup, avvConfig: AVVConfig, callback: AVVEndscreenCallback): View {
        val rootView: View
        val inflater: EndScreenInflater
        val parentWidthInDP = PxTpDpConverter.convert(parent.width)

        // Both bounds are exclusive: 299 dp gets the mini layout, 300 and 900 dp get the normal
        // one, and 901 dp gets the large one.
        inflater= when {
            parentWidthInDP < 300 -> MiniEndScreenInflater()
            parentWidthInDP > 900 -> LargeEndScreenInflater()
            else -> NormalEndScreenInflater()
        }

        this.endScreenInflater = inflater

        rootView = inflater.inflateEndScreen(parent, avvConfig, callback) ?: parent

        return rootView
    }

    override fun onCountdownNotAvailable() {
        // Does nothing until onCreateEndscreen has stored an inflater, or when the layout has no
        // countdown container.
        endScreenInflater?.countdownContainer?.visibility = View.GONE
    }

    override fun onCountdownStarted() {
        // Do nothing in default behaviour
    }

    override fun onCountdownTick(milliesUntilNextVideo: Long) {
        val countdownTextView = endScreenInflater?.countdownTextView ?: return
        // Integer division rounds down, so 4999 ms remaining is shown as "4".
        countdownTextView.text = countdownTextView.context.getString(
            R.string.next_video_starts_in, (milliesUntilNextVideo / 1000).toInt().toString()
        )
    }

    override fun onRelatedVideoSelected(relatedVideo: AVVRelatedVideo): AVVPlayerConfigConvertible? {
        // Without a config link this returns null, and EndScreenFlow passes that null on to
        // Adapter.onPlayStream.
        val configUrl = relatedVideo.configLink ?: return null

        return AVVConfigUrl(configUrl)
    }
}
