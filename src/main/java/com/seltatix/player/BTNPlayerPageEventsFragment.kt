/*
 * Shows a list of scheduled videos fetched from api3 with fixed filters and sorted by start time,
 * and keeps the video that is currently playing out of that list. The channel and video properties
 * push their ids into the adapter and refresh it, and onAttach copies them again. Setting a video
 * hides its entry and remembers where it was, so the next active video can swap back in. Each
 * finished load clears that memory, replaces the list and hides the current video again. A failed
 * load shows an empty list, and both outcomes end the loading state.
 */
package com.seltatix.player

import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.core.ui.base.BaseListPageFragment

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.rx3.rxSingle

class BTNPlayerPageEventsFragment : BaseListPageFragment() {

    private var horizontal: Boolean = false
    /**
     * The adapter gets horizontal's value at construction, which is false, so it matches the
     * vertical layout manager below.
     */
    private val adapter = BTNPlayerPageEventsAdapter(horizontal)
    /**
     * Index and video taken out of the adapter's list so they can be reinserted later; null when
     * nothing is hidden or right after a load.
     */
    private var removedActiveVideo: Pair<Int, OttVideo>? = null

    override fun getAdapter(): BTNPlayerPageEventsAdapter {
        return adapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, if (horizontal) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,false)
    }

    override fun loadData() {
        loadSchedule()
    }

    var channel : OttEpgChannel? = null
        set(value) {
            field = value
            // A null channel is passed to the adapter as id 0.
            adapter.selectedChannelId = value?.id ?: 0
            this.adapter.notifyDataSetChanged()
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null channel or video leaves the adapter's matching id unchanged.
        channel?.let {
            adapter.selectedChannelId = it.id
        }
        video?.let {
            adapter.selectedVideoId = it.id
        }
    }

    var video : OttVideo? = null
        set(value) {
            field = value
            adapter.selectedVideoId = value?.id ?: 0
            // Setting null does not reinsert a hidden video; it stays out of the list.
            value?.let {
                removeActiveVideo(it)
            }
            this.adapter.notifyDataSetChanged()
        }

    // Hides the active video from the list and puts the previously hidden one back in place.
    private fun removeActiveVideo(activeVideo: OttVideo) {
        val listedVideo = adapter.videos.find { ottVideo ->
            ottVideo.id == activeVideo.id
        }
        listedVideo?.let {
            // Removal only happens when the adapter's list is a MutableList at runtime; otherwise
            // the code falls through to the default below.
            val list = adapter.videos as? MutableList<OttVideo>
            if (list != null) {
                // The previous video is reinserted before the index is read, so indexes refer to
                // the full list. Example: [A,B,C] with active B stores (1,B) and leaves [A,C];
                // then active C restores [A,B,C], stores (2,C) and leaves [A,B].
                removedActiveVideo?.let { rav ->
                    list.add(rav.first, rav.second)
                }
                removedActiveVideo = Pair(list.indexOf(it), it)
                list.remove(it)
                adapter.videos = list
                return
            }
        }
        // When the video is not listed, index 0 is recorded, so a later swap inserts it at the
        // top.
        removedActiveVideo = Pair(0, activeVideo)
    }

    private fun loadSchedule() {
        val params = OttGetVideosParams(
            extras = mapOf(
                "distributionType" to "1",
                "status" to "2,3"
            ),
            pageSize = 50,
            sort = "startTime"
        )
        disposables.add(
            rxSingle { app.api3.getVideos(params) }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    { videos ->
                        removedActiveVideo = null
                        // The stored index belongs to the previous list, so it is dropped before
                        // the new list is set, and then the current video is hidden again.
                        adapter.videos = videos
                        video?.let { removeActiveVideo(it) }
                        loading(false)
                    }, {
                        // On any error the list is emptied instead of keeping stale rows.
                        adapter.videos = emptyList()
                        loading(false)
                    })
        )
    }
}
