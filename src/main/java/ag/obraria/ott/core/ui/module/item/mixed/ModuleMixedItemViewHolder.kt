/*
 * Base holder for mixed-list items: tryBind hands any OttContent to the typed bind and prints,
 * rather than propagates, any exception.
 */
package ag.obraria.ott.core.ui.module.item.mixed

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ModuleMixedItemViewHolder<T : OttContent>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: T, contentBoxFields: OttModuleContentBoxFields?)

    fun tryBind(item: OttContent, contentBoxFields: OttModuleContentBoxFields?) {
        try {
            // Erasure leaves this cast unchecked, so a wrong item type only fails inside bind and
            // lands in the catch.
            @Suppress("UNCHECKED_CAST")
            bind(item as T, contentBoxFields)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
