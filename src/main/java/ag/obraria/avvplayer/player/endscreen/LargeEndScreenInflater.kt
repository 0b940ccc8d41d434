/*
 * Inflates the large end screen layout and binds watch-again, next-video and countdown through the
 * base class, then fills a horizontal list of related videos.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.endscreen.relatedvideo.RelatedVideoRecyclerViewAdapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * As the normal end screen, with the other related videos in a row below.
 */
class LargeEndScreenInflater : EndScreenInflater() {
    override fun endScreenLayoutId() = R.layout.avv_endscreen_large

    override fun bindLayout(view: View, avvConfig: AVVConfig, callback: AVVEndscreenCallback): View {
        bindWatchAgainView(view, avvConfig, callback)
        bindWatchNextVideoView(view, avvConfig, callback)
        bindCountdownView(view, callback)
        // The list is optional: a layout without the relatedVideos view skips it and still returns
        // the bound view.
        view.findViewById<RecyclerView>(R.id.relatedVideos)?.let { list ->
            list.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            list.adapter = RelatedVideoRecyclerViewAdapter(callback).apply {
                // Filled from getRelatedVideosWithoutNextVideo; the adapter gets the same callback
                // that the other views use for selections.
                relatedVideos = avvConfig.endScreen.getRelatedVideosWithoutNextVideo()
            }
        }
        return view
    }
}
