/*
 * Lists channels as tiles, horizontal by default, and marks the one whose id equals the selected
 * channel with a "playing" badge. Setting either the list or the selected channel redraws every
 * item.
 */
package ag.obraria.android.spott.ui.module.item.channel

import ag.obraria.android.spott.api.model.Channel
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ModuleChannelsAdapter(private val horizontal: Boolean = true) : RecyclerView.Adapter<ModuleChannelItemViewHolder>() {

  var channel: Channel? = null
    set(value) {
      field = value
      // A full refresh is needed because changing the selection can move the badge to any row.
      notifyDataSetChanged()
    }

  var channels: List<Channel> = emptyList()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleChannelItemViewHolder {
    return ModuleChannelItemViewHolder(parent, horizontal)
  }

  override fun getItemCount(): Int = channels.size

  override fun onBindViewHolder(holder: ModuleChannelItemViewHolder, position: Int) {
    channels[position].let { item ->
      holder.bind(item, null)
      // Badges are bound after the tile so they are recomputed on every bind, including for
      // recycled holders.
      holder.bindBadges(channel?.id == item.id)
    }
  }

}
