/*
 * Adapter for a list of upcoming live events, where each row is inflated through view binding and
 * filled by its view holder. The rows always show the current events list, and replacing that list
 * redraws all of them.
 */
package ag.obraria.ott.core.ui.module.item.upcominglive

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.core.databinding.ModuleUpcomingLiveEventItemBinding

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ModuleUpcomingLiveEventAdapter : RecyclerView.Adapter<ModuleUpcomingLiveEventItemViewHolder>() {

    /**
     * Only assigning a new list triggers the refresh; notifyDataSetChanged redraws every row
     * without item animations.
     */
    var events: List<OttEvent> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleUpcomingLiveEventItemViewHolder {
        val binding = ModuleUpcomingLiveEventItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ModuleUpcomingLiveEventItemViewHolder(binding)
    }

    /**
     * RecyclerView passes positions from 0 up to getItemCount minus one, so the index stays within
     * events.
     */
    override fun onBindViewHolder(holder: ModuleUpcomingLiveEventItemViewHolder, position: Int) =
        holder.bind(events[position])

    override fun getItemCount(): Int = events.size
}
