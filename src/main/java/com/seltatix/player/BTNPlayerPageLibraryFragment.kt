/*
 * Shows a list of videos from api3 in a ModuleVideosBoxAdapter, using a filter different from the
 * events page and sorting with a leading minus on startTime. loadData calls loadSchedule, and both
 * success and failure end the loading state, with a failure showing an empty list. The video
 * property only stores a value. loadRelatedVideos reads that video to fetch related videos into
 * the same adapter. Its subscription replaces whatever disposables held before.
 */
package com.seltatix.player

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttGetRelatedVideosParams
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.core.ui.base.BaseListPageFragment
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosBoxAdapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.rx3.rxSingle

class BTNPlayerPageLibraryFragment : BaseListPageFragment() {

    private var horizontal: Boolean = false
    /**
     * The adapter is built with horizontal's initial false value, which matches the vertical
     * layout manager.
     */
    private val adapter = ModuleVideosBoxAdapter(horizontal)

    override fun getAdapter(): ModuleVideosBoxAdapter {
        return adapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, if (horizontal) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,false)
    }

    override fun loadData() {
        loadSchedule()
    }

    /**
     * The setter only stores the value and does not refresh the adapter or start any request.
     */
    var video : OttVideo? = null
        set(value) {
            field = value
        }

    private fun loadRelatedVideos() {
        // Returns before any request when the fragment is not attached.
        if(!isAdded) return
        // No request is made when video is null.
        video?.let {
            rxSingle { app.api3.getRelatedVideos(
                OttGetRelatedVideosParams(videoId = it.id)
            ) }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object : SingleObserver<List<OttVideo>> {
                override fun onSubscribe(d: Disposable) {
                    // Clearing first leaves this request as the only one tracked in disposables.
                    disposables.clear()
                    disposables.add(d)
                }

                override fun onSuccess(relatedVideos: List<OttVideo>) {
                    // Related videos replace the whole list.
                    adapter.videos = relatedVideos
                    loading(false)
                }

                override fun onError(e: Throwable) {
                    // On error the list is emptied.
                    adapter.videos = emptyList()
                    loading(false)
                }
            })
        }
    }

    private fun loadSchedule() {
            // Page size is 50, and the sort key has a leading minus where the events page uses
            // plain startTime.
            val params = OttGetVideosParams(
                extras = mapOf(
                    "distributionType" to "2",
                    "status" to "3"
                ),
                pageSize = 50,
                sort = "-startTime"
            )
            disposables.add(
                rxSingle { app.api3.getVideos(params) }.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(
                        { videos ->
                            adapter.videos = videos
                            loading(false)
                        }, {
                            // On any error the list is cleared and loading still ends.
                            adapter.videos = emptyList()
                            loading(false)
                        })
            )
    }
}
