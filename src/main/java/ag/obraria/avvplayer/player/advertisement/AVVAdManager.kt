/*
 * Plays advertisement groups (pre-roll, mid-roll, post-roll) one ad at a time as an overlay layer
 * on the player view. Each group is copied into currentAds with the index reset to zero, and
 * startAd asks the overlay delegate for a view. That view's callbacks either move to the next ad
 * or clear the list and report the group's outcome. Mid-rolls come from the timer callback or from
 * ID3 "event" metadata, which fetches ads over HTTP on the IO scheduler and starts them on the
 * main thread.
 */
package ag.obraria.avvplayer.player.advertisement

import ag.obraria.avvplayer.player.ui.AVVPlayerView
import ag.obraria.avvplayer.player.ui.OverlayType
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVRequestDef

import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.extractor.metadata.id3.TextInformationFrame

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.net.URLEncoder

/**
 * Responsible for ads handling.
 */
internal class AVVAdManager(
    private val adConfig: AVVAdvertisementConfiguration,
    private val layerManger: AVVPlayerView,
    private val adOverlayDelegate: AVVAdvertisementOverlayDelegate
) : AVVMidRollTimer.AVVAdTimerUpdateListener, Player.Listener {

    /**
     * Receives state changes for timer and metadata mid-rolls; while null, those changes are
     * silently dropped.
     */
    var midRollListener: AVVAdvertisementListener? = null

    private val midRollAdTimer = AVVMidRollTimer(this, adConfig.ads.midRolls)

    private val preRolls = adConfig.ads.preRolls
    private val postRolls = adConfig.ads.postRolls

    /**
     * Shared by startAd and its overlay callbacks; currentAdIndex stays -1 until the first group
     * starts and must stay within currentAds.
     */
    private var currentAds = mutableListOf<AVVAdvertisement>()
    private var currentAdIndex = -1

    /**
     * Holds ad-trigger request subscriptions so destroy and interrupt can dispose them before a
     * late response starts ads.
     */
    private var disposables = CompositeDisposable()

    fun destroy() {
        disposables.clear()
        currentAds.clear()
        layerManger.removeLayer(OverlayType.ADVERTISEMENT)
        adOverlayDelegate.destroy()
        midRollAdTimer.reset()
    }

    /**
     * Unlike destroy, keeps currentAds and only pauses the mid-roll timer, so resume can restart
     * it from where it stopped.
     */
    fun interrupt() {
        disposables.clear()
        layerManger.removeLayer(OverlayType.ADVERTISEMENT)
        adOverlayDelegate.destroy()
        pauseMidRollAdTimer()
    }

    fun resume() {
        startMidRollAdTimer()
    }

    /**
     * The source list is cleared after copying, so pre-rolls play at most once. When empty or
     * disabled, the listener is never called.
     */
    fun startPreRolls(listener: AVVAdvertisementListener) {
        if (preRolls.isNotEmpty() && adConfig.enabled) {
            currentAds = preRolls.toMutableList()
            preRolls.clear()
            currentAdIndex = 0
            startAd(AdGroup.PRE_ROLL, listener)
        }
    }

    private fun startInstantMidRolls(ads: List<AVVAdvertisement>) {
        if (ads.isNotEmpty() && adConfig.enabled) {
            currentAds = ads.toMutableList()
            currentAdIndex = 0

            startAd(AdGroup.MID_ROLL, midRollListener)
        }
    }

    /**
     * Unlike pre-rolls, the empty or disabled case calls onNoAdsForGroup, so callers can always
     * expect a callback here.
     */
    fun startPostRolls(listener: AVVAdvertisementListener) {
        if (postRolls.isNotEmpty() && adConfig.enabled) {
            currentAds = postRolls.toMutableList()
            postRolls.clear()
            currentAdIndex = 0
            startAd(AdGroup.POST_ROLL, listener)
        } else {
            listener.onNoAdsForGroup(AdGroup.POST_ROLL)
        }
    }

    override fun onMidRollTimeReached(ad: AVVAdvertisement) {
        // The timer is paused for the ad and not restarted here; the caller must call resume or
        // startMidRollAdTimer afterwards.
        midRollAdTimer.pause()

        currentAds = mutableListOf(ad)
        currentAdIndex = 0

        startAd(AdGroup.MID_ROLL, midRollListener)
    }

    private fun startAd(group: AdGroup, listener: AVVAdvertisementListener?) {
        val overlayListener = object : AVVAdOverlayListener {
            override fun onAdStart(group: AdGroup, ad: AVVAdvertisement) {
                // Only the group's first ad reports STARTED. For example, with two pre-rolls there
                // is one STARTED at index 0 and one FINISHED after index 1.
                if (currentAdIndex == 0) {
                    listener?.onAdStateChanged(AdState(ad.id, group, AdState.State.STARTED))
                }
            }

            override fun onAdFinish(group: AdGroup, ad: AVVAdvertisement) {
                // With 3 ads, index 0 and 1 advance and recurse into startAd, which replaces the
                // overlay layer. Index 2 ends the group.
                if (currentAdIndex < currentAds.size - 1) {
                    currentAdIndex++
                    startAd(group, listener)
                } else {
                    removeCurrentAd()

                    listener?.onAdStateChanged(AdState(ad.id, group, AdState.State.FINISHED))
                }
            }

            // One failing ad ends the whole group: the remaining ads are dropped and only ERROR is
            // reported.
            override fun onAdError(group: AdGroup, ad: AVVAdvertisement) {
                removeCurrentAd()

                listener?.onAdStateChanged(AdState(ad.id, group, AdState.State.ERROR))
            }
        }

        // Relies on the callers having set currentAdIndex to a valid position in a non-empty
        // currentAds.
        val advertisement = currentAds[currentAdIndex]
        val view = adOverlayDelegate.onCreateAdView(
            layerManger,
            advertisement, group, overlayListener,
            adConfig.pauseEnabled,
            adConfig.skipEnabled,
            adConfig.skipTimer
        )

        layerManger.addLayer(OverlayType.ADVERTISEMENT, view)
    }

    fun startMidRollAdTimer() {
        if (adConfig.enabled) {
            midRollAdTimer.start()
        }
    }

    fun pauseMidRollAdTimer() {
        midRollAdTimer.pause()
    }

    override fun onMetadata(metadata: Metadata) {
        // Collect ID3 text frames keyed by their description
        val metadataMap = HashMap<String, String?>()
        for (i in 0 until metadata.length()) {
            val frame = metadata.get(i) as? TextInformationFrame
            frame?.description?.let { description ->
                metadataMap[description] = frame.value
            }
        }

        // A trigger needs a "type" frame equal to "event" plus a "name" frame; other frames are
        // ignored.
        if (metadataMap.containsKey("type") && metadataMap["type"].equals("event") && metadataMap.containsKey(
                "name"
            )
        ) {
            val triggerName = metadataMap["name"]!!
            // The trigger name is UTF-8 URL-encoded and appended directly to adTriggerUrl.
            val triggerUrl = adConfig.adTriggerUrl + URLEncoder.encode(triggerName, "utf-8")
            val triggerObserver = object :
                SingleObserver<List<AVVAdvertisement>> {
                override fun onSuccess(advertisements: List<AVVAdvertisement>) {
                    startInstantMidRolls(advertisements)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // Request or parse failures are ignored, so no mid-roll starts and the listener
                // hears nothing.
                override fun onError(e: Throwable) {}
            }

            Single.create { emitter: SingleEmitter<List<AVVAdvertisement>> ->
                try {
                    val requestDef = AVVRequestDef(triggerUrl)
                    val request =
                        AVVHttpRequest(requestDef)
                    val response =
                        request.load().parseBody(AVVAdTriggerParser())
                    // Skips emitting when the subscription was already disposed, for example by
                    // interrupt during the request.
                    if (!emitter.isDisposed) {
                        if (response != null) {
                            emitter.onSuccess(response);
                        } else {
                            emitter.onError(
                                IllegalArgumentException("AdTrigger response body is null")
                            );
                        }
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e);
                    }
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(triggerObserver)
        }
    }

    /**
     * Clears the ad list and overlay but leaves currentAdIndex at its last value until the next
     * group resets it.
     */
    private fun removeCurrentAd() {
        currentAds.clear()
        layerManger.removeLayer(OverlayType.ADVERTISEMENT)
    }

}
