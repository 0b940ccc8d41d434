/*
 * Runs the end screen after playback. create asks the overlay for a view, hands it to the Adapter,
 * and starts a countdown toward the first related video when both countdown and end screen are
 * enabled. Ticks reach the overlay on the main thread, and completion auto-selects the next video
 * through the shared callback. Pausing clears the running countdown, and resuming restarts it from
 * the last remaining time. Stop, replay and select each dispose the countdown before they act.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.config.AVVPlayerConfigConvertible
import ag.obraria.avvplayer.player.endscreen.relatedvideo.AVVRelatedVideo
import ag.obraria.avvplayer.util.CountdownObservable

import android.view.View
import android.view.ViewGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class EndScreenFlow(private val config: AVVConfig, private val endScreenOverlay: AVVEndScreenOverlayDelegate, private val adapter: Adapter) {

    private val endScreenConfig: AVVEndScreen = config.endScreen
    /**
     * Remaining time in ms, for example 10 seconds gives 10000. Each tick overwrites it, so a
     * resume continues from the last tick.
     */
    private var countdownMillis = endScreenConfig.countdownSeconds * 1000L
    /**
     * clear on pause leaves the container usable for a restart. dispose makes it drop any later
     * subscription immediately, so after stop, replay or select a resume cannot restart the
     * countdown.
     */
    private val countdownDisposable = CompositeDisposable()

    interface Adapter {
        val parentView: ViewGroup

        fun onEndScreenViewCreated(endScreenView: View)
        fun onPlayStream(config: AVVPlayerConfigConvertible?)
        fun onRemoveEndScreenView()
        fun onReplayStream()
    }

    val endScreenCallback: AVVEndscreenCallback = object : AVVEndscreenCallback {
        override fun stopCountdown() {
            countdownDisposable.dispose()
        }

        override fun replayVideo() {
            countdownDisposable.dispose()
            adapter.onRemoveEndScreenView()
            adapter.onReplayStream()
        }

        override fun selectRelatedVideo(relatedVideo: AVVRelatedVideo) {
            countdownDisposable.dispose()
            val configuration = endScreenOverlay.onRelatedVideoSelected(relatedVideo)
            // Starts the new stream before removing the end screen, whereas replay removes the
            // view first.
            adapter.onPlayStream(configuration)
            adapter.onRemoveEndScreenView()
        }
    }

    fun create(){
        if (endScreenConfig.enabled) {
            createEndScreen()
        }
    }

    fun onActivityResumed() {
        startCountdownIfAvailable(endScreenCallback)
    }

    fun onActivityPaused() {
        countdownDisposable.clear()
    }

    private fun createEndScreen() {
        val endscreenView = endScreenOverlay.onCreateEndscreen(adapter.parentView, config, endScreenCallback)
        adapter.onEndScreenViewCreated(endscreenView)
        startCountdownIfAvailable(endScreenCallback)
    }

    private fun startCountdownIfAvailable(callback: AVVEndscreenCallback) {
        val nextVideo = getNextVideoIfCountdownEnabled()

        if (nextVideo != null) {
            // Work runs on the io scheduler, but results are observed on the main thread, so tick
            // and completion callbacks can update views.
            CountdownObservable().start(countdownMillis, endScreenOverlay.countDownIntervalMs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        countdownDisposable.add(d)
                    }

                    override fun onNext(t: Long) {
                        // Remember the remaining time so a resumed countdown continues from here
                        countdownMillis = t
                        endScreenOverlay.onCountdownTick(t)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        // Auto-plays the next video through the same path as a tap, which also
                        // disposes the countdown.
                        callback.selectRelatedVideo(nextVideo)
                    }
                })

            // Called after subscribing, and again on every resume that restarts the countdown.
            endScreenOverlay.onCountdownStarted()
        } else {
            endScreenOverlay.onCountdownNotAvailable()
        }
    }

    private fun getNextVideoIfCountdownEnabled(): AVVRelatedVideo? {
        // Also checks enabled because onActivityResumed can run even when create skipped the end
        // screen.
        return if (endScreenConfig.countdown && endScreenConfig.enabled) {
            endScreenConfig.getNextVideo()
        } else {
            null
        }
    }
}
