/*
 * Hosts the player screen: a player container, an overlay container and one or two lists of rows,
 * the second list only on tablets. Each onVideoChanged call cancels any pending load and starts a
 * new one. That load fetches related content and upcoming schedules off the main thread, then
 * fills the adapters on the main thread. Picture-in-picture hides everything but the player and
 * stretches its container to fill the layout until the mode is left again.
 */
package ag.obraria.android.spott.ui.player

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.databinding.OttPlayerBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.ui.video.EventPageAdapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class OTTPlayerView(private val context: Context) : PlayerView {
    private val view = View.inflate(context, R.layout.ott_player, null)
    private val binding = OttPlayerBinding.bind(view)
    private val adapter = EventPageAdapter()
    /**
     * Feeds secondRecyclerView, which is only attached on tablets, so its rows are only set and
     * shown there.
     */
    private val secondAdapter = EventPageAdapter()
    private var video: Video? = null
    private val disposables = CompositeDisposable()
    /**
     * Set on entering picture-in-picture and read on leaving it, so leaving requires an earlier
     * enter call on this instance.
     */
    private lateinit var initialPlayerContainerLayoutParams: ConstraintLayout.LayoutParams

    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        // The second list view is nullable in the binding and is only wired up on tablets, where
        // the info box and the lanes go to separate lists.
        if (context.isTablet()) {
            binding.secondRecyclerView?.layoutManager = LinearLayoutManager(context)
            binding.secondRecyclerView?.adapter = secondAdapter
        }
    }

    override fun view(): View {
        return view
    }

    override fun playerContainer(): ViewGroup {
        return binding.playerContainer
    }

    override fun playerOverlayContainer(): ViewGroup {
        return binding.playerOverlayContainer
    }

    override fun onVideoChanged(video: Video?) {
        this.video = video
        // Disposing the previous load first keeps a slow result for an older video from
        // overwriting the rows of the new one.
        disposables.clear()
        setupLanes()
    }

    override fun onDestroy() {
        disposables.clear()
    }

    override fun onPiPModeChanged(isInPiPMode: Boolean) {
        if (isInPiPMode) {
            binding.toolbarLayout.root.isVisible = false
            binding.recyclerView.isVisible = false
            binding.secondRecyclerView?.isVisible = false
            // The original params are saved before being replaced with MATCH_PARENT in both
            // directions, so leaving picture-in-picture can put back the exact same layout.
            initialPlayerContainerLayoutParams = playerContainer().layoutParams as ConstraintLayout.LayoutParams
            playerContainer().layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

        } else {
            binding.toolbarLayout.root.isVisible = true
            binding.recyclerView.isVisible = true
            binding.secondRecyclerView?.isVisible = true
            playerContainer().layoutParams = initialPlayerContainerLayoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    override fun onEventChanged(event: Video.Event?, video: Video) {
    }

    override fun onConfigLoaded(config: Config) {
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
    }

    override fun onChannelChanged(channel: Channel?) {
    }

    private fun setupLanes() {
        val videoLanesObserver = getVideoLanesObserver()

        // Work runs on the io scheduler because the Single blocks on network calls, and results
        // switch to the main thread before the adapters are touched. Errors are only printed and
        // leave the current rows unchanged.
        disposables.add(
            videoLanesObserver.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { videoRows ->

                        if (context.isTablet()) {
                            // On tablets the info box for the current video fills the first list
                            // alone and the lanes go to the second; with no video the first list
                            // keeps its old rows.
                            video?.let {
                                adapter.rows = listOf(EventPageAdapter.Row.InfoBoxRow(video = video!!))
                            }
                            secondAdapter.rows = videoRows
                        } else {
                            // On phones one list holds the info box, if there is a video, followed
                            // by the lanes; for example, a video with both lanes non-empty gives
                            // three rows.
                            val list = mutableListOf<EventPageAdapter.Row>().apply {
                                video?.let {
                                    add(EventPageAdapter.Row.InfoBoxRow(video = video!!))
                                }
                                addAll(videoRows)
                            }
                            adapter.rows = list
                        }
                    },
                    {
                        it.printStackTrace()
                    }
                )
        )
    }

    /**
     * Emits at most two lane rows, upcoming schedules first and related content second. A failed
     * or empty fetch drops its lane rather than failing the Single.
     */
    private fun getVideoLanesObserver(): Single<List<EventPageAdapter.Row>> {
        // Subscribed on the io scheduler, so the blocking calls below are fine.
        return Single.create<List<EventPageAdapter.Row>> { emitter: SingleEmitter<List<EventPageAdapter.Row>> ->
            if (emitter.isDisposed) {
                // Skips both network calls when the subscription was already disposed.
                return@create
            }

            // With no current video the related fetch is skipped entirely and counts as empty.
            val relatedContent = video?.let {
                context.getApp().api.getRelatedContent(it.id)
                    .map { it.data }
                    .onErrorReturnItem(emptyList())
                    .blockingGet()
            } ?: emptyList()

            val schedulesUpcoming = context.getApp().api.getScheduleUpcoming()
                .map { it.data }
                .onErrorReturnItem(emptyList())
                .blockingGet()
                .ifEmpty { null }

            val videoRows = mutableListOf<EventPageAdapter.Row>()

            schedulesUpcoming?.let {
                videoRows.add(
                    EventPageAdapter.Row.VideoLane(
                        title = "app_related_live_title",
                        videos = schedulesUpcoming
                    )
                )
            }

            relatedContent.ifEmpty { null }?.let {
                videoRows.add(
                    EventPageAdapter.Row.VideoLane(
                        title = "app_related_video_title",
                        videos = relatedContent
                    )
                )
            }

            // The blocking calls can outlast a clear from onVideoChanged or onDestroy, so the
            // result is dropped if the subscriber has gone.
            if (emitter.isDisposed) {
                return@create
            }

            emitter.onSuccess(videoRows)
        }
    }
}
