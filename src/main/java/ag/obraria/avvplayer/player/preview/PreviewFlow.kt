package ag.obraria.avvplayer.player.preview

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.metadata.AVVStreamMetaData
import ag.obraria.avvplayer.player.metadata.StreamStatus
import ag.obraria.avvplayer.player.metadata.StreamStatusObservable
import ag.obraria.avvplayer.task.http.AVVRequestDef
import ag.obraria.avvplayer.util.AVVLog
import ag.obraria.avvplayer.util.CountdownObservable
import ag.obraria.avvplayer.util.print
import android.view.View
import android.view.ViewGroup
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime

/**
 * Drives the preview shown before playback.
 *
 * ## Create preview
 *
 * If a preview is available, the preview overlay is created through the [AVVPreviewOverlayDelegate]
 * and handed to the [Adapter]. Otherwise the preview is finished right away.
 *
 * ## Countdown and status
 *
 * - If the stream status is [StreamStatus.PRE] and a start date is known,
 * [AVVPreviewOverlayDelegate.onCountdownStarted] is called and every countdown tick is passed on.
 * - When the countdown completes, the status of the stream is observed through
 * [AVVStreamMetaData.streamStatusRequest] and [AVVPreviewOverlayDelegate.onStreamStatusUpdate] is called
 * upon every status change.
 * - If there is no status request or the request fails, [AVVPreviewOverlayDelegate.onStreamStatusUpdateFailed]
 * is called.
 *
 * ## Finish preview
 *
 * When the overlay finishes the preview, the preview view is removed, the [Adapter] is informed
 * and all subscriptions are disposed.
 */
class PreviewFlow(private val config: AVVConfig,
                  private val previewOverlayDelegate: AVVPreviewOverlayDelegate,
                  private val adapter: Adapter) {

    /**
     * Holds the countdown and status-polling subscriptions. clear() keeps it reusable for resume;
     * after dispose() any added subscription is disposed immediately.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Same object as config.streamMetaData; onNext writes the polled status back here, so a resume
     * sees the latest status.
     */
    private val metadata: AVVStreamMetaData = config.streamMetaData

    fun create() {
        if (PreviewAvailability().isAvailable(
                autoPlay = config.playbackOptions.autoPlay,
                status = config.streamMetaData.status)) {
            createPreviewScreen(config)
        } else {
            // No view was created on this path, so onRemovePreviewView is not called.
            adapter.onPreviewFinished()
            compositeDisposable.dispose()
        }
    }

    private fun createPreviewScreen(config: AVVConfig) {
        val callback = object : AVVPreviewCallback {
            // Order: the view is removed, then the adapter is told, then subscriptions are
            // disposed for good.
            override fun finishPreview() {
                adapter.onRemovePreviewView()
                adapter.onPreviewFinished()
                compositeDisposable.dispose()
            }
        }

        val view = previewOverlayDelegate.onCreatePreview(
            parent = adapter.parentView,
            avvConfig = config,
            callback = callback)
        adapter.onPreviewViewCreated(view)

        // Runs after the view exists, because the delegate callbacks read the views built in
        // onCreatePreview.
        checkStatusAndStartCountdown()
    }

    /**
     * Checks whether the metadata status is [StreamStatus.PRE] and then starts observing the countdown.
     * Also called when the activity is resumed to reevaluate the countdown.
     */
    private fun checkStatusAndStartCountdown() {
        // Only PRE with a known start time counts down; otherwise neither countdown nor polling
        // starts and the overlay keeps its initial texts.
        if (metadata.status == StreamStatus.PRE) {
            metadata.date?.dateTime?.let {
                previewOverlayDelegate.onCountdownStarted()
                startCountdown(it, object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: Long) {
                        previewOverlayDelegate.onCountdownTick(t)
                    }

                    // Countdown errors are dropped: polling never starts and the overlay is not
                    // told.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        // Polling starts only after the start time has passed; a missing request
                        // is reported as a failure.
                        metadata.streamStatusRequest?.let {
                            startStreamStatusUpdate(it)
                        } ?: apply {
                            previewOverlayDelegate.onStreamStatusUpdateFailed()
                        }
                    }
                })
            }
        }
    }

    private fun startCountdown(startDateTime: DateTime, observer: Observer<Long>) {
        // Counting from now means each resume recomputes the remaining time instead of continuing
        // an old countdown.
        val startDate = DateTime.now()
        AVVLog.d("Countdown", "countdown from ${startDate.print("d. MMMM, yyyy 'at' HH:mm")} "
                + "to ${startDateTime.print(" d. MMMM, yyyy 'at' HH:mm")}")

        CountdownObservable()
            .start(
                startDate = startDate,
                endDate = startDateTime,
                countDownIntervalMillis = previewOverlayDelegate.countDownIntervallMs)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private fun startStreamStatusUpdate(statusUpdateRequestDef: AVVRequestDef) {
        StreamStatusObservable(previewOverlayDelegate.statusUpdateIntervalMs, statusUpdateRequestDef)
            .start()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<StreamStatus> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onNext(t: StreamStatus) {
                    // Only changes are forwarded. Once the status leaves PRE, a later resume no
                    // longer restarts the countdown.
                    if (t != metadata.status) {
                        metadata.apply { status = t }
                        previewOverlayDelegate.onStreamStatusUpdate(t)
                    }
                }

                // The error ends this subscription, so polling stops after the failure is
                // reported.
                override fun onError(e: Throwable) {
                    previewOverlayDelegate.onStreamStatusUpdateFailed()
                }

                override fun onComplete() {
                }
            })
    }

    fun onActivityResumed() {
        // Re-evaluate the countdown when the activity has been resumed.
        checkStatusAndStartCountdown()
    }

    fun onActivityPaused() {
        // Uses clear() rather than a permanent dispose, so onActivityResumed can add new
        // subscriptions.
        dispose()
    }

    fun dispose() {
        compositeDisposable.clear()
    }

    interface Adapter {
        val parentView: ViewGroup
        fun onPreviewViewCreated(previewView: View)
        fun onRemovePreviewView()
        fun onPreviewFinished()
    }
}
