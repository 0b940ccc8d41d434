/*
 * Lists EPG channels and marks the selected one with a playing badge.
 */
package ag.obraria.ott.core.ui.module.item.channel

import ag.obraria.ott.api.domain.content.OttEpgChannel
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ModuleChannelsAdapter(
        private val horizontal: Boolean = true) : RecyclerView.Adapter<ModuleChannelItemViewHolder>() {

    /**
     * Setting channels or channel causes a full rebind with notifyDataSetChanged.
     */
    var channels: List<OttEpgChannel> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var channel: OttEpgChannel? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleChannelItemViewHolder {
        // viewType is ignored, so every row gets the same holder with isVerticalBox left false.
        return ModuleChannelItemViewHolder(parent, horizontal)
    }

    override fun getItemCount() = channels.count()

    override fun onBindViewHolder(holder: ModuleChannelItemViewHolder, position: Int) {
        val item = channels[position]

        holder.bind(item, null)
        // The badge goes on each row whose id equals the selected channel's id; with no selection
        // the comparison is against null.
        holder.bindBadges(channel?.id == item.id)
    }
}
