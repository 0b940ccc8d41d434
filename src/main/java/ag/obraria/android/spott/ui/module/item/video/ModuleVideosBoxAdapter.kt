/*
 * Feeds a list of videos into a RecyclerView, creating one ModuleVideosBoxItemViewHolder per row
 * with the orientation flag given at construction.
 */
package ag.obraria.android.spott.ui.module.item.video

import ag.obraria.android.spott.api.model.Video
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ModuleVideosBoxAdapter(private val horizontal: Boolean = true) : RecyclerView.Adapter<ModuleVideosBoxItemViewHolder>() {

    /**
     * Assigning a new list redraws every row at once; no diffing is done.
     */
    var videos: List<Video> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleVideosBoxItemViewHolder {
        return ModuleVideosBoxItemViewHolder(parent, horizontal)
    }

    override fun getItemCount(): Int = videos.size

    override fun onBindViewHolder(holder: ModuleVideosBoxItemViewHolder, position: Int) {
        // Rows from this adapter never receive content box fields, so null is passed.
        holder.bind(videos[position], null)
    }
}
