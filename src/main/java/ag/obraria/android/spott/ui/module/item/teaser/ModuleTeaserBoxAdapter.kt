/*
 * Adapter for the items of a teaser box. setData replaces the list with the module's content and
 * stores the contentBoxFields, which every bound holder receives together with its item. Item
 * views come from the UI delegate and are stretched to fill the parent.
 */
package ag.obraria.android.spott.ui.module.item.teaser

import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.MixedList
import ag.obraria.android.spott.api.model.Module

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import androidx.recyclerview.widget.RecyclerView

class ModuleTeaserBoxAdapter(
    private val uiDelegate: ModuleTeaserUiDelegate
) : RecyclerView.Adapter<ModuleTeaserBoxItemViewHolder>() {

    private var items: MutableList<MixedList.Item> = mutableListOf()

    private var contentBoxFields: ContentBoxFields? = null

    fun setData(module: Module.TeaserContent) {
        items.clear()
        // Null content leaves the list empty, giving zero items.
        module.content?.let { items.addAll(it) }
        contentBoxFields = module.contentBoxFields
        // The whole list is refreshed, because items may change at any position.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        with(uiDelegate.createItem(parent.context)) {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            ModuleTeaserBoxItemViewHolder(this)
        }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: ModuleTeaserBoxItemViewHolder,
        position: Int
    ) {
        // Every position gets the same contentBoxFields, which is null until setData has run.
        holder.bind(items[position], contentBoxFields)
    }
}
