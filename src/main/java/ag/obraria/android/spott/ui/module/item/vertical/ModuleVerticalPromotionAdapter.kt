/*
 * Feeds a list of Collection items into promotion item holders and passes each one the shared
 * ratio. The owning module holder sets isGrid and ratio before items, because assigning items
 * triggers a full rebind.
 */
package ag.obraria.android.spott.ui.module.item.vertical

import ag.obraria.android.spott.api.model.Collection
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ModuleVerticalPromotionAdapter : RecyclerView.Adapter<ModuleVerticalPromotionItemViewHolder>() {

    /**
     * This is read only when a holder is created, so it chooses the grid or plain item layout for
     * new holders and leaves existing ones unchanged.
     */
    var isGrid = false

    var items: List<Collection> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var ratio: ModuleVerticalPromotionItemRatio = ModuleVerticalPromotionItemRatio._3x4

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ModuleVerticalPromotionItemViewHolder {
        return ModuleVerticalPromotionItemViewHolder(parent, isGrid = isGrid)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: ModuleVerticalPromotionItemViewHolder, position: Int) {
        viewHolder.bind(items[position], ratio)
    }
}
