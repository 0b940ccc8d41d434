/*
 * Displays one video row in the schedule using the delegate's layout and binding. A tap logs an
 * analytics event and forwards the video to the hosting context.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.video.OnVideoClickListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ScheduleVideoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(parent.context.getApp().scheduleUiDelegate.itemVideoLayoutId(), parent, false)) {

    private var video: OttVideo? = null
    /**
     * Null when the hosting context does not implement OnVideoClickListener. Taps are then only
     * logged to analytics.
     */
    private val listener = parent.context as? OnVideoClickListener
    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    init {
        itemView.setOnClickListener {
            // Reads the bound video at tap time, so a tap before the first bind does nothing.
            video?.let {
                firebaseAnalytics.onVideoItemClick(it)
                listener?.onVideoClick(it)
            }
        }
    }

    fun bind(event: ScheduleAdapter.Video) {
        video = event.video
        val scheduleListener = event.scheduleListener
        val context = itemView.context
        context.getApp().scheduleUiDelegate.let {
            it.bindItemEvent(itemView, video!!)
            if (scheduleListener != null) {
                it.bindItemEventListener(itemView, video!!, scheduleListener)
            }
        }
    }
}
