/*
 * Plays an IMA ad tag inside a player overlay and reports start, finish and error to the listener.
 * onCreateAdView stores the listener, ad and group, inflates the overlay and posts loadAd, which
 * builds a loader around ImaExoVideoAdPlayer and requests the tag. When the ads manager arrives it
 * is initialised, and its events update isPlaying and notify the listener. Each new view, new
 * manager or terminal event calls destroy first, so only one manager stays attached.
 */
package ag.obraria.avvplayer.player.advertisement.ima

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.player.advertisement.AVVAdOverlayListener
import ag.obraria.avvplayer.player.advertisement.AVVAdvertisement
import ag.obraria.avvplayer.player.advertisement.AVVAdvertisementOverlayDelegate
import ag.obraria.avvplayer.player.advertisement.AdGroup
import ag.obraria.avvplayer.util.AVVLog
import ag.obraria.avvplayer.util.AVVUrlUtil
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

class AVVIMAOverlay: AVVAdvertisementOverlayDelegate, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {

    private val TAG = "AVVIMAOverlay"

    private var adsLoader: AdsLoader? = null
    private var isPlaying = false
    /**
     * observer, ad and group are set in onCreateAdView and read by the event and error callbacks,
     * so no callback may arrive before the first onCreateAdView.
     */
    lateinit var observer: AVVAdOverlayListener
    lateinit var ad: AVVAdvertisement
    lateinit var group: AdGroup
    private var manager: AdsManager? = null

    override fun onCreateAdView(
        parent: ViewGroup,
        ad: AVVAdvertisement,
        group: AdGroup,
        listener: AVVAdOverlayListener,
        pauseEnabled: Boolean,
        skipEnabled: Boolean,
        skipTimer: Int,
    ): View {
        AVVLog.d(TAG, "onCreateAdView: ${ad.id}")
        // Clears the previous loader listeners and manager, so events from an earlier ad cannot
        // reach the new listener.
        destroy()
        observer = listener
        this.ad = ad
        this.group = group
        val view = LayoutInflater.from(parent.context).inflate(R.layout.avv_ad_overlay, parent, false)
        val adUiContainer = view.findViewById<View>(R.id.adOverlay) as ViewGroup
        val overlay = this
        // Defer loading until the view has been attached
        view.post {
            overlay.loadAd(ad, adUiContainer)
        }
        return view
    }

    override fun adIsPlaying(): Boolean {
        return isPlaying
    }

    override fun pauseAd(isActivityPaused: Boolean) {
        // Pause and resume do nothing until a manager has loaded.
        manager?.pause()
    }

    override fun resumeAd(isActivityPaused: Boolean) {
        manager?.resume()
    }

    private fun loadAd(ad: AVVAdvertisement, adUiContainer: ViewGroup) {
        val sdkFactory = ImaSdkFactory.getInstance()
        val adDisplayContainer =
            ImaSdkFactory.createAdDisplayContainer(
                adUiContainer,
                ImaExoVideoAdPlayer(adUiContainer.context, adUiContainer)
            )
        val sdkSettings = sdkFactory.createImaSdkSettings()
        // A new loader is created for each ad and replaces the old reference. Its listeners were
        // already removed by destroy in onCreateAdView.
        adsLoader = sdkFactory.createAdsLoader(adUiContainer.context, sdkSettings, adDisplayContainer)
        val adTagUrl = AVVUrlUtil.addHttpToUrl(ad.url)
        val request = sdkFactory.createAdsRequest()
        request.setAdTagUrl(adTagUrl)
        AVVLog.v(TAG, "Load Ad ${ad.id}: $adTagUrl")
        adsLoader?.addAdErrorListener(this)
        adsLoader?.addAdsLoadedListener(this)
        adsLoader?.requestAds(request)
    }

    override fun onAdEvent(adEvent: AdEvent) {
        AVVLog.d(TAG, "onAdEvent: ${adEvent?.type}")
        when (adEvent?.type) {
            // LOADED follows manager init, so playback starts only once the manager is ready.
            AdEvent.AdEventType.LOADED -> manager?.start()
            AdEvent.AdEventType.STARTED -> {
                isPlaying = true
                observer.onAdStart(group, ad)
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                // destroy runs before the callback, so isPlaying already reads false when
                // onAdFinish is delivered.
                destroy()
                observer.onAdFinish(group, ad)
            }
            else -> {}
        }
    }

    override fun destroy() {
        AVVLog.d(TAG, "destroy")
        adsLoader?.removeAdErrorListener(this)
        adsLoader?.removeAdsLoadedListener(this)
        isPlaying = false
        manager?.destroy()
        manager = null
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        AVVLog.e(TAG, "onAdError: ${adErrorEvent?.error?.message}")
        destroy()
        observer.onAdError(group, ad)
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        AVVLog.d(TAG, "onAdsManagerLoaded")
        // Detaches from the loader and disposes any older manager before the new one takes over.
        // From here on, errors reach this overlay through the manager's listener.
        destroy()
        manager = adsManagerLoadedEvent.adsManager
        manager?.addAdErrorListener(this)
        manager?.addAdEventListener(this)
        manager?.init()
    }

}
