package ag.obraria.avvplayer.player.advertisement

import ag.obraria.avvplayer.R

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Shows an ad over the player. The layout parts have defaults for overlays that build their own
 * views.
 */
interface AVVAdvertisementOverlayDelegate {
    fun onCreateAdView(
        parent: ViewGroup,
        ad: AVVAdvertisement,
        group: AdGroup,
        listener: AVVAdOverlayListener,
        pauseEnabled: Boolean,
        skipEnabled: Boolean,
        skipTimer: Int,
    ): View

    fun adIsPlaying(): Boolean
    fun pauseAd(isActivityPaused: Boolean)
    fun resumeAd(isActivityPaused: Boolean)
    fun destroy()

    fun adLayout(): Int = R.layout.avv_ad_overlay
    fun adContainer(): View? = null
    fun playAdContainer(): View? = null
    fun pauseAdContainer(): View? = null
    fun skipAdContainer(): View? = null
    fun skipAdTimerTextView(): TextView? = null
    fun skipAdTextTextView(): TextView? = null
    fun onSkipTimerFinish() {}
    fun togglePipMode(isPipMode: Boolean) {}
}
