/*
 * Feeds a list of videos into a RecyclerView, one ModuleVideosBoxItemViewHolder per video;
 * replacing either property triggers a full rebind.
 */
package ag.obraria.ott.core.ui.module.item.video

import ag.obraria.ott.api.domain.content.OttVideo

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ModuleVideosBoxAdapter constructor(private val horizontal: Boolean = true) :
        RecyclerView.Adapter<ModuleVideosBoxItemViewHolder>() {

    var videos: List<OttVideo> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Read only when a holder is created, so holders already built keep the layout chosen with the
     * earlier value.
     */
    var isVerticalBox: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleVideosBoxItemViewHolder {
        return ModuleVideosBoxItemViewHolder(parent, horizontal, isVerticalBox)
    }

    override fun getItemCount(): Int = videos.size

    override fun onBindViewHolder(holder: ModuleVideosBoxItemViewHolder, position: Int) {
        holder.bind(videos[position], null)
    }

}
