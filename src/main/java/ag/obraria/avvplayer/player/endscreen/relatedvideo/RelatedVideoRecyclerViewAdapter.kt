/*
 * Feeds a RecyclerView with related videos, inflating the same horizontal item layout for every
 * row and handing each holder the shared endscreen callback. Replacing the list redraws all rows.
 */
package ag.obraria.avvplayer.player.endscreen.relatedvideo

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.player.endscreen.AVVEndscreenCallback

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class RelatedVideoRecyclerViewAdapter(
    val callback: AVVEndscreenCallback
) : RecyclerView.Adapter<RelatedVideoViewHolder>() {

    /**
     * A null list counts as zero rows, and every assignment, even of the same list, triggers a
     * full rebind through notifyDataSetChanged.
     */
    var relatedVideos: List<AVVRelatedVideo>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedVideoViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.avv_relatedvideo_horizontal, parent, false)

        return RelatedVideoViewHolder(itemView, callback)
    }

    override fun getItemCount(): Int {
        return relatedVideos?.size ?: 0
    }

    override fun onBindViewHolder(holder: RelatedVideoViewHolder, position: Int) {
        relatedVideos?.let {
            holder.bind(it[position])
        }
    }
}
