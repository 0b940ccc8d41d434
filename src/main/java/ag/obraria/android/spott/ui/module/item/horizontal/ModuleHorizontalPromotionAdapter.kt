/*
 * Feeds a list of promotion Collections to a RecyclerView, creating one
 * ModuleHorizontalPromotionItemViewHolder per row and binding each without content box fields.
 */
package ag.obraria.android.spott.ui.module.item.horizontal

import ag.obraria.android.spott.api.model.Collection

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ModuleHorizontalPromotionAdapter :
    RecyclerView.Adapter<ModuleHorizontalPromotionItemViewHolder>() {

    /**
     * Each assignment, even of an equal list, redraws every row through notifyDataSetChanged.
     */
    var items: List<Collection> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ModuleHorizontalPromotionItemViewHolder {
        return ModuleHorizontalPromotionItemViewHolder(parent)
    }

    override fun getItemCount() =
        items.size

    override fun onBindViewHolder(
        holder: ModuleHorizontalPromotionItemViewHolder,
        position: Int
    ) {
        holder.bind(items[position], null)
    }
}
