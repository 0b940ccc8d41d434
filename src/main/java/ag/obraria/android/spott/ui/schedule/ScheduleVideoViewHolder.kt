/*
 * Shows one video entry in the schedule list. It inflates the layout named by the app's schedule
 * UI delegate and leaves the filling of the view to that delegate. A tap logs the video to
 * analytics and forwards it to the hosting context when that context is an OnVideoClickListener.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.app
import ag.obraria.android.spott.ui.video.OnVideoClickListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ScheduleVideoViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(parent.context.app.scheduleUiDelegate.itemVideoLayoutId(), parent, false)
    ) {

    /**
     * Null when the context does not implement OnVideoClickListener. Taps are then only logged.
     */
    private val listener = parent.context as? OnVideoClickListener
    private var video: Video? = null
    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    init {
        itemView.setOnClickListener {
            // Before the first bind, video is null, so a tap does nothing.
            video?.let {
                firebaseAnalytics.onVideoItemClick(it)
                listener?.onVideoClick(it)
            }
        }
    }

    fun bind(event: ScheduleAdapter.Video) {
        video = event.video
        val scheduleListener = event.scheduleListener
        itemView.context.app.scheduleUiDelegate.also {
            it.bindItemEvent(itemView, video!!)
            // The listener-specific binding runs only for events that carry a schedule listener.
            // Delegates that keep the default bindItemEventListener ignore that call.
            if (scheduleListener != null) it.bindItemEventListener(itemView, video!!, scheduleListener)
        }
    }
}
