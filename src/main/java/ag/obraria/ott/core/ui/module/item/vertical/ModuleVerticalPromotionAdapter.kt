/*
 * Shows a list of promos, creating one view holder per row and handing each its promo with the
 * current image ratio. Assigning a new list redraws every row, and isGrid takes effect only for
 * holders created after it is set.
 */
package ag.obraria.ott.core.ui.module.item.vertical

import ag.obraria.ott.api.domain.content.OttPromo
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ModuleVerticalPromotionAdapter : RecyclerView.Adapter<ModuleVerticalPromotionItemViewHolder>() {

    /**
     * Read on every bind, but changing it alone does not redraw rows that are already bound.
     */
    var ratio = ModuleVerticalPromotionItemRatio._3x4

    var isGrid = false

    var items: List<OttPromo> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleVerticalPromotionItemViewHolder {
        // Each holder keeps the isGrid value it was built with, even if isGrid changes later.
        return ModuleVerticalPromotionItemViewHolder(parent, isGrid = isGrid)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ModuleVerticalPromotionItemViewHolder, position: Int) {
        holder.bind(items[position], ratio)
    }
}
