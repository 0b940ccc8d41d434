/*
 * Builds the player screen: it inflates a layout with the player container, an overlay container,
 * a toolbar and one or two vertical rails, and fills the rails with rows when the video changes.
 * onVideoChanged stores the video, cancels any pending load in the shared CompositeDisposable,
 * then setupLanes fetches related and live videos on an io thread and hands the rows to the
 * adapters on the main thread. On tablets the first rail shows only the info box and the second
 * shows the video lanes; on phones one rail shows both. onPiPModeChanged hides everything but the
 * player and stretches it, saving its layout params to restore afterwards, so a PiP exit must
 * follow a PiP entry.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttGetRelatedVideosParams
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.databinding.OttPlayerBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.isTablet
import ag.obraria.ott.core.ui.video.EventPageAdapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.rx3.rxSingle

class OTTPlayerView(private val context: Context) : PlayerView {

    private val view = View.inflate(context, R.layout.ott_player, null)
    private val binding = OttPlayerBinding.bind(view)

    override fun view(): View = view
    override fun playerContainer(): ViewGroup = binding.playerContainer
    override fun playerOverlayContainer(): ViewGroup = binding.playerOverlayContainer

    private var video: OttVideo? = null
    /**
     * Assigned only when entering PiP mode; leaving PiP before ever entering it reads this
     * uninitialised lateinit field and throws.
     */
    private lateinit var initialPlayerContainerLayoutParams: ConstraintLayout.LayoutParams

    private val adapter = EventPageAdapter()
    /**
     * Used only on tablets; the binding exposes secondRecyclerView as nullable, so every access to
     * it is null-safe.
     */
    private val secondAdapter = EventPageAdapter()

    /**
     * Holds the lane-loading subscription, so clearing it stops a slow result for an earlier video
     * from overwriting the rows of the current one.
     */
    private val disposables = CompositeDisposable()

    init {
        /**
         * Mobile contains only first rail, tablet contains both
         */
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        if (context.isTablet()) {
            binding.secondRecyclerView?.layoutManager = LinearLayoutManager(context)
            binding.secondRecyclerView?.adapter = secondAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
    }

    override fun onVideoChanged(video: OttVideo) {
        this.video = video
        // Clearing before setupLanes disposes the previous video's request, leaving at most one
        // load in flight.
        disposables.clear()

        setupLanes()
    }

    override fun onEventChanged(eventId: Int?, video: OttVideo) {

    }

    override fun onChannelChanged(channel: OttEpgChannel?) {
    }

    override fun onPlayerPrepared() {
    }

    override fun onDestroy() {
        disposables.clear()
    }

    override fun onPiPModeChanged(isInPiPMode: Boolean) {
        if (isInPiPMode) {
            binding.toolbarLayout.root.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.secondRecyclerView?.visibility = View.GONE

            // The current params are saved before replacement; the new ones use -1, MATCH_PARENT,
            // in both directions so the player fills the view. The cast assumes the container's
            // parent is a ConstraintLayout.
            initialPlayerContainerLayoutParams = playerContainer().layoutParams as ConstraintLayout.LayoutParams
            playerContainer().layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        } else {
            binding.toolbarLayout.root.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.VISIBLE
            binding.secondRecyclerView?.visibility = View.VISIBLE

            playerContainer().layoutParams = initialPlayerContainerLayoutParams
        }
    }

    private fun setupLanes() {
        // The network work runs on Schedulers.io(), while adapter updates run on the main thread;
        // errors are only printed, leaving the rows unchanged.
        disposables.add(getVideoLanesObserver()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (context.isTablet()) {
                    // Example: with non-empty live and related results, a tablet gets [InfoBox] in
                    // the first rail and [live lane, related lane] in the second, while a phone
                    // gets [InfoBox, live lane, related lane] in one rail.
                    video?.let { adapter.rows = listOf(EventPageAdapter.Row.InfoBoxRow(it)) }
                    secondAdapter.rows = it
                } else {
                    val rowsList = mutableListOf<EventPageAdapter.Row>()
                    video?.let { rowsList.add(EventPageAdapter.Row.InfoBoxRow(it)) }
                    rowsList.addAll(it)
                    adapter.rows = rowsList
                }
            }, { it.printStackTrace() }))
    }

    /**
     * rxSingle runs the suspending API calls; each call catches its own exception and falls back
     * to an empty list, so the Single still succeeds, possibly with no rows, when both requests
     * fail.
     */
    private fun getVideoLanesObserver(): Single<List<EventPageAdapter.Row>> = rxSingle {
        val related = try {
            // A local copy lets the null check smart-cast and keeps one video for the whole call
            // even if the field changes meanwhile.
            val video = video

            if (video == null) emptyList()
            else context.getApp().api3.getRelatedVideos(
                OttGetRelatedVideosParams(video.id)
            ) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }

        val live = try {
            context.getApp().api3.getVideos(
                OttGetVideosParams(
                    emptyList(),
                    null,
                    null,
                    emptyList(),
                    mapOf("distributionType" to "1", "status" to "2,3"),
                    100,
                    null,
                    "startTime"
                )
            )
        } catch (_: Exception) {
            emptyList()
        }

        mutableListOf<EventPageAdapter.Row>().apply {
            // getVideos may return null, hence isNullOrEmpty here, whereas related is already
            // non-null.
            if (!live.isNullOrEmpty()) {
                // The live lane always comes before the related lane; empty lanes are left out.
                add(EventPageAdapter.Row.VideoLane("app_related_live_title", live))
            }

            if (related.isNotEmpty()) {
                add(EventPageAdapter.Row.VideoLane("app_related_video_title", related))
            }
        }
    }
}
