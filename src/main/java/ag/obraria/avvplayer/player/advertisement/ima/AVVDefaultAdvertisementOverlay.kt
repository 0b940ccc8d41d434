package ag.obraria.avvplayer.player.advertisement.ima

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.player.advertisement.AVVDefaultAdvertisementOverlayDelegate
import android.view.View
import android.widget.TextView

/**
 * This class delegates the control of all ad-overlay relevant elements to
 * the [AVVAdvertisementOverlay] interface.
 * An implementation of the interface is provided in this case and it can be customized
 * by providing a custom overlay when executing the [IMAAdvertisementDelegate].
 *
 * @see AVVAdvertisementOverlay
 * @see IMAAdvertisementDelegate
 * @see AVVDefaultAdvertisementOverlay
 *
 */
class AVVDefaultAdvertisementOverlay : AVVDefaultAdvertisementOverlayDelegate() {
    /**
     * The layout of the view, will be injected in the player view.
     * Be aware, that the id's are fixed and cannot be changed.
     *
     * @return Layout resource id.
     */
    override fun adLayout(): Int = R.layout.avv_ad_overlay

    /**
     * Returns a reference to view that contains any other view element.
     *
     * @return View reference.
     */
    override fun adContainer(): View? = adOverlay?.findViewById(R.id.adContainer)

    /**
     * Returns a reference to a view element that represents the button to start playing the
     * player.
     *
     * @return View reference.
     */
    override fun playAdContainer(): View? = adOverlay?.findViewById(R.id.playContainer)

    /**
     * Returns a reference to a view element that represents the button to pause playing the
     * player.
     *
     * @return View reference play
     */
    override fun pauseAdContainer(): View? = adOverlay?.findViewById(R.id.pauseContainer)

    /**
     * Returns a reference to a view element that represents the button to the button and
     * text to skip the ad.
     *
     * @return View reference.
     */
    override fun skipAdContainer(): View? = adOverlay?.findViewById(R.id.skipContainer)

    /**
     * Returns a reference to a view element that represents the timer text for the skip text.
     *
     * @return A reference to the timer text view
     */
    override fun skipAdTimerTextView(): TextView? = adOverlay?.findViewById(R.id.skipTimer)

    /**
     * Returns a reference to a view element that represents the skip text.
     * Will be used to set a localizable text.
     *
     * @return The reference to the text view.
     */
    override fun skipAdTextTextView(): TextView? = adOverlay?.findViewById(R.id.skipText)
}
