/*
 * Shows an IMA ad in an inflated overlay view and runs its own play, pause and skip controls
 * around it. onCreateAdView inflates the layout, binds the buttons and posts loadAd, which builds
 * an AdsLoader and requests the ad tag. onAdsManagerLoaded then takes over the AdsManager, and
 * onAdEvent starts it and reports start, finish and errors to the stored AVVAdOverlayListener. The
 * isActivityPaused, isPlaying and isPipMode flags are shared by the event handler, the pause and
 * resume calls and the toggleVisibility helpers, which work out each container's visibility from
 * them. A CountDownTimer counts the skip delay in whole seconds; it is cancelled on pause and
 * rebuilt from lastTimerPosition on resume.
 */
package ag.obraria.avvplayer.player.advertisement

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.player.advertisement.ima.ImaExoVideoAdPlayer
import ag.obraria.avvplayer.util.AVVLog
import ag.obraria.avvplayer.util.AVVUrlUtil

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

/**
 * Open, so subclasses can override adLayout and the container lookups. A layout without the play,
 * pause or skip container turns that control off, as bindButtons checks each lookup for null.
 */
@Suppress("TooManyFunctions")
open class AVVDefaultAdvertisementOverlayDelegate :
    AVVAdvertisementOverlayDelegate,
    AdErrorEvent.AdErrorListener,
    AdEvent.AdEventListener,
    AdsLoader.AdsLoadedListener {

    private val TAG = "AVVDefaultAdvertisementOverlayDelegate"

    /**
     * Set by onCreateAdView; callbacks that use observer, group or ad need it to have run first.
     */
    private lateinit var ad: AVVAdvertisement
    private lateinit var group: AdGroup
    private lateinit var observer: AVVAdOverlayListener

    private var adsLoader: AdsLoader? = null
    /**
     * Set by onAdsManagerLoaded and nulled by destroy, so pause and resume calls do nothing to
     * playback before an ad has loaded.
     */
    private var manager: AdsManager? = null
    private var isSkippable: Boolean = false
    private var isPausable: Boolean = false
    private var defaultSkipTimer: Int = 0
    /**
     * Set by pauseAd and resumeAd; while true, every LOADED, STARTED, buffering and progress event
     * pauses the manager again.
     */
    private var isActivityPaused: Boolean = false
    private var hasStarted: Boolean = false
    private var isPlaying: Boolean = false
    private var isPipMode: Boolean = false
    /**
     * Remaining skip delay in whole seconds. -1 means no tick yet, so startTimer keeps the timer
     * it has. 0 means the countdown ended, which unlocks the skip click.
     */
    private var lastTimerPosition: Long = -1L
    private var isCountdownFinished: Boolean = false

    var adOverlay: View? = null
    private var skipCountDownTimer: CountDownTimer? = null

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
        // Tears down any previous manager and loader listeners, so a reused delegate gets no
        // events from the last ad.
        destroy()
        observer = listener
        this.ad = ad
        this.group = group
        adOverlay = LayoutInflater.from(parent.context)
            .inflate(adLayout(), parent, false)
        bindButtons(skipEnabled, pauseEnabled, skipTimer)

        // Loading is posted to run after inflation; adContainer is cast to ViewGroup, so the
        // layout must supply that id as a ViewGroup.
        adOverlay?.post {
            loadAd(ad, adContainer() as ViewGroup)
        }

        return adOverlay ?: parent
    }

    override fun adLayout(): Int {
        return R.layout.avv_ad_overlay
    }

    override fun adContainer(): View? {
        return adOverlay?.findViewById(R.id.adContainer)
    }

    override fun playAdContainer(): View? {
        return adOverlay?.findViewById(R.id.playContainer)
    }

    override fun pauseAdContainer(): View? {
        return adOverlay?.findViewById(R.id.pauseContainer)
    }

    override fun skipAdContainer(): View? {
        return adOverlay?.findViewById(R.id.skipContainer)
    }

    override fun skipAdTimerTextView(): TextView? {
        return adOverlay?.findViewById(R.id.skipTimer)
    }

    override fun skipAdTextTextView(): TextView? {
        return adOverlay?.findViewById(R.id.skipText)
    }

    override fun onSkipTimerFinish() {
        isCountdownFinished = true
        toggleVisibilityTimerFinished()
    }

    private fun loadAd(ad: AVVAdvertisement, adUiContainer: ViewGroup) {
        val sdkFactory = ImaSdkFactory.getInstance()
        // The ImaExoVideoAdPlayer is handed to the display container as its video player, with
        // adUiContainer as the view the ad UI goes into.
        val adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(
            adUiContainer,
            ImaExoVideoAdPlayer(adUiContainer.context, adUiContainer),
        )

        val settings = sdkFactory.createImaSdkSettings()
        adsLoader = sdkFactory.createAdsLoader(adUiContainer.context, settings, adDisplayContainer)
        val adUrl = AVVUrlUtil.addHttpToUrl(ad.url)
        val request = sdkFactory.createAdsRequest().apply {
            setAdTagUrl(adUrl)
        }

        AVVLog.v(TAG, "Load Ad ${ad.id}: $adUrl")
        // Listeners are added before requestAds, so neither the loaded nor the error callback is
        // missed; they stay until destroy removes them.
        adsLoader?.apply {
            addAdErrorListener(this@AVVDefaultAdvertisementOverlayDelegate)
            addAdsLoadedListener(this@AVVDefaultAdvertisementOverlayDelegate)
            requestAds(request)
        }
    }

    private fun bindButtons(
        skipEnabled: Boolean,
        pauseEnabled: Boolean,
        skipTimer: Int,
    ) {
        skipCountDownTimer?.cancel()
        skipCountDownTimer = null
        lastTimerPosition = -1L
        // Each control needs its views: skip needs the skip container, and pause needs both the
        // play and pause containers.
        isSkippable = skipEnabled && skipAdContainer() != null
        isPausable = pauseEnabled && playAdContainer() != null && pauseAdContainer() != null
        // A negative delay becomes 0, e.g. -3 gives a zero-length countdown.
        defaultSkipTimer = if (skipTimer < 0) 0 else skipTimer

        if (isPausable) bindPlayPauseButton()
        if (isSkippable) bindSkipButton(defaultSkipTimer.toLong())
    }

    override fun adIsPlaying(): Boolean {
        // True from the LOADED event until destroy, even while the ad is paused.
        return hasStarted
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        AVVLog.d(TAG, "onAdsManagerLoaded")
        // Drops any earlier manager before taking this one; destroy also detaches this delegate
        // from the loader, so the loader reports nothing further.
        destroy()
        manager = adsManagerLoadedEvent.adsManager
        manager?.addAdErrorListener(this)
        manager?.addAdEventListener(this)
        // init() makes the manager load the ad; LOADED then arrives in onAdEvent, which starts it.
        manager?.init()
    }

    @Suppress("CyclomaticComplexMethod")
    override fun onAdEvent(adEvent: AdEvent) {
        AVVLog.d(TAG, "onAdEvent: ${adEvent?.type}")
        when (adEvent?.type) {
            AdEvent.AdEventType.LOADED -> {
                hasStarted = true
                // If the activity went to the background while loading, the ad is paused rather
                // than started, but hasStarted is still set.
                if (isActivityPaused) {
                    manager?.pause()
                } else {
                    manager?.start()
                }
            }

            AdEvent.AdEventType.STARTED -> {
                // STARTED can still arrive after a pause request; then the ad is paused again and
                // onAdStart, the button updates and the timer are not run.
                if (!isActivityPaused) {
                    isPlaying = true
                    observer.onAdStart(group, ad)
                    toggleVisibilityPlayContainer()
                    toggleVisibilityPauseContainer()
                    if (isSkippable) startTimer()
                } else {
                    manager?.pause()
                }
            }

            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                // destroy runs before the listener is told, so the manager is already gone when
                // onAdFinish is called.
                destroy()
                observer.onAdFinish(group, ad)
            }

            AdEvent.AdEventType.AD_BUFFERING -> {
                // These events keep coming, and pausing on each one keeps playback stopped while
                // the activity is paused.
                if (isActivityPaused) manager?.pause()
            }

            AdEvent.AdEventType.AD_PROGRESS -> {
                if (isActivityPaused) manager?.pause()
            }

            else -> {}
        }
    }

    override fun pauseAd(isActivityPaused: Boolean) {
        // The paused flag is always recorded; the rest happens only with a manager. resumeAd
        // always records the flag and restarts the timer.
        this.isActivityPaused = isActivityPaused
        manager?.let {
            isPlaying = false
            pauseTimer()
            it.pause()
        }
    }

    /**
     * Unlike pauseAd, this sets isPlaying and calls startTimer even without a manager; with no
     * skip timer, startTimer only clears isCountdownFinished.
     */
    override fun resumeAd(isActivityPaused: Boolean) {
        this.isActivityPaused = isActivityPaused
        manager?.resume()
        isPlaying = true
        startTimer()
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        val message = adErrorEvent?.error?.message
        AVVLog.e(TAG, "onAdError: $message")
        destroy()
        observer.onAdError(group, ad)
    }

    /**
     * Leaves the skip timer and the isPlaying flag as they are; bindButtons cancels the timer when
     * the next overlay is created.
     */
    override fun destroy() {
        AVVLog.d(TAG, "destroy")
        adsLoader?.removeAdErrorListener(this)
        adsLoader?.removeAdsLoadedListener(this)
        hasStarted = false
        manager?.destroy()
        manager = null
    }

    override fun togglePipMode(isPipMode: Boolean) {
        this.isPipMode = isPipMode
        // Works out all three containers again, since each one hides in PiP.
        toggleVisibilitySkipContainer()
        toggleVisibilityPlayContainer()
        toggleVisibilityPauseContainer()
    }

    private fun bindPlayPauseButton() {
        playAdContainer()?.setOnClickListener {
            // false marks a user tap rather than an activity pause, so later ad events are not
            // paused again.
            resumeAd(false)
            toggleVisibilityPlayContainer()
            toggleVisibilityPauseContainer()
        }

        pauseAdContainer()?.setOnClickListener {
            pauseAd(false)
            toggleVisibilityPlayContainer()
            toggleVisibilityPauseContainer()
        }
    }

    private fun bindSkipButton(skipTimer: Long) {
        skipAdContainer()?.apply {
            // Skipping is only possible once the countdown has run out
            setOnClickListener {
                if (lastTimerPosition == 0L) {
                    destroy()
                    observer.onAdFinish(group, ad)
                }
            }
            // Only builds the timer; startTimer first starts it when STARTED arrives.
            createSkipCountDownTimer(skipTimer)
        }
    }

    private fun pauseTimer() {
        skipCountDownTimer?.cancel()
    }

    private fun startTimer() {
        // Reset here. When lastTimerPosition is 0, the rebuilt timer has zero length, and
        // Android's CountDownTimer calls onFinish straight from start, which sets this back to
        // true.
        isCountdownFinished = false
        // After a pause, the timer is rebuilt from the remaining seconds: a pause at 3 gives a new
        // 3000 ms timer. At -1 the timer from bindSkipButton is started unchanged.
        if (lastTimerPosition != -1L) createSkipCountDownTimer(lastTimerPosition)
        skipCountDownTimer?.start()
    }

    private fun createSkipCountDownTimer(skipTimer: Long) {
        toggleVisibilitySkipContainer()
        // Seconds to milliseconds, ticking once a second: skipTimer 5 gives 5000 ms.
        skipCountDownTimer = object : CountDownTimer(skipTimer * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division keeps whole seconds, e.g. 3400 ms left becomes 3.
                val time = millisUntilFinished / 1000
                lastTimerPosition = time
                // The position is stored even when hidden; the label changes only while the ad
                // plays outside PiP and the activity is not paused.
                if (!isActivityPaused && isPlaying && !isPipMode) {
                    skipAdTimerTextView()?.text = "$time"
                }
            }

            override fun onFinish() {
                // Setting 0 unlocks the skip click handler.
                lastTimerPosition = 0L
                onSkipTimerFinish()
            }
        }
    }

    private fun toggleVisibilitySkipContainer() {
        // Visible for a skippable ad outside PiP, either once the countdown is done or while a
        // timer label exists to show it.
        skipAdContainer()?.visibility = if (isSkippable && !isPipMode && (isCountdownFinished || skipAdTimerTextView() != null)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun toggleVisibilityTimerFinished() {
        // In PiP the labels are left as they are.
        if (!isPipMode) {
            if (isCountdownFinished) {
                toggleVisibilitySkipContainer()
                skipAdTimerTextView()?.visibility = View.GONE
                skipAdTextTextView()?.visibility = View.VISIBLE
            } else {
                skipAdTimerTextView()?.visibility = View.VISIBLE
                skipAdTextTextView()?.visibility = View.GONE
            }
        }
    }

    private fun toggleVisibilityPauseContainer() {
        // Shown only while playing; the play button has the opposite rule, so at most one of the
        // two is visible.
        pauseAdContainer()?.visibility = if (isPausable && isPlaying && !isPipMode) View.VISIBLE else View.GONE
    }

    private fun toggleVisibilityPlayContainer() {
        playAdContainer()?.visibility = if (isPausable && !isPlaying && !isPipMode) View.VISIBLE else View.GONE
    }
}
