/*
 * Base holder for mixed list items. The adapter hands over items as MixedList.Item; tryBind casts
 * them to the holder's own type and calls bind, printing and swallowing any exception so one bad
 * item doesn't stop the rest of the list.
 */
package ag.obraria.android.spott.ui.module.item.mixed

import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.MixedList

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class ModuleMixedItemViewHolder<T : MixedList.Item>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun tryBind(item: MixedList.Item, contentBoxFields: ContentBoxFields?) {
        try {
            // T is erased here, so a wrong item type fails inside bind, which is still within this
            // try.
            @Suppress("UNCHECKED_CAST")
            bind(item as T, contentBoxFields)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun bind(data: T, contentBoxFields: ContentBoxFields?)
}
