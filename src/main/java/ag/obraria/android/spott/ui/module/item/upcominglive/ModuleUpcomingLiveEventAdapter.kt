/*
 * Shows a list of events as rows: setting events swaps in the whole list and redraws, and each row
 * is created from the item layout and filled by its view holder's bind with the event at that
 * position.
 */
package ag.obraria.android.spott.ui.module.item.upcominglive

import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.databinding.ModuleUpcomingLiveEventItemBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class ModuleUpcomingLiveEventAdapter : RecyclerView.Adapter<ModuleUpcomingLiveEventItemViewHolder>() {
    /**
     * Each assignment replaces the list and refreshes every row, with no per-item diff; an empty
     * list shows no rows.
     */
    var events: List<Video.Event> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleUpcomingLiveEventItemViewHolder {
        val binding = ModuleUpcomingLiveEventItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ModuleUpcomingLiveEventItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ModuleUpcomingLiveEventItemViewHolder, position: Int) {
        // Position always falls within events, because getItemCount reports its size.
        val event = events[position]
        holder.bind(event)
    }

    override fun getItemCount(): Int = events.size
}
