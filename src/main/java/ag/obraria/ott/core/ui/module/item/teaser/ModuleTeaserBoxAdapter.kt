/*
 * Shows a list of content items as teaser boxes, creating each item view through the UI delegate.
 * setData replaces the items and box fields together and rebinds everything.
 */
package ag.obraria.ott.core.ui.module.item.teaser

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ModuleTeaserBoxAdapter(private val uiDelegate: ModuleTeaserUiDelegate) :
    RecyclerView.Adapter<ModuleTeaserBoxItemViewHolder>() {

    private var items: List<OttContent> = emptyList()
    private var contentBoxFields: OttModuleContentBoxFields? = null

    fun setData(contents: List<OttContent>, contentBoxFields: OttModuleContentBoxFields?) {
        this.items = contents
        this.contentBoxFields = contentBoxFields
        // Full refresh with no per-item diff, so every visible item is rebound.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ModuleTeaserBoxItemViewHolder {
        // Each item view fills its parent in both directions.
        val rootView = uiDelegate.createItem(parent.context).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return ModuleTeaserBoxItemViewHolder(rootView)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ModuleTeaserBoxItemViewHolder, position: Int) {
        // The same contentBoxFields apply to every position.
        holder.bind(items[position], contentBoxFields)
    }
}
