package ag.obraria.ott.core.ui.module.item.mixed

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.api.model.MixedList
import ag.obraria.ott.core.api.model.Module
import ag.obraria.ott.core.app
import ag.obraria.ott.core.ui.module.item.ModuleType
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.full.primaryConstructor

/**
 * Items map to view holders through MixedList.Type: the item class gives the view type id, and
 * that id gives the holder class.
 */
class ModuleMixedAdapter(private val horizontal: Boolean = true) :
    RecyclerView.Adapter<ModuleMixedItemViewHolder<out OttContent>>() {

    private var items: MutableList<OttContent> = mutableListOf()
    private var contentBoxFields: OttModuleContentBoxFields? = null
    private var moduleType: ModuleType? = null
    private var isVerticalBox:Boolean = false

    /**
     * Keeps the current items; only holder selection, content box fields and the vertical flag
     * change.
     */
    fun setModule(module: OttModule){
        contentBoxFields = module.settings?.contentBoxFields
        moduleType = ModuleType.find(module.type)
        // Read only when a holder is created, so holders already built keep the flag they were
        // given.
        isVerticalBox = module.settings?.alignVerticalOnMobileApp ?: false
        notifyDataSetChanged()
    }

    fun setContents(contents: List<OttContent>){
        items.clear()
        items.addAll(contents)
        notifyDataSetChanged()
    }

    /**
     * Drops the current items and leaves isVerticalBox unchanged.
     */
    fun setData(module: Module.MixedContent) {
        items.clear()
        contentBoxFields = module.contentBoxFields
        moduleType = ModuleType.find(module.type)
        notifyDataSetChanged()
    }

    fun setData(module: Module.ContentBoxContent) {
        items.clear()
        contentBoxFields = module.contentBoxFields
        moduleType = ModuleType.find(module.type)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        contentBoxFields = null
        moduleType = null
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleMixedItemViewHolder<out OttContent> {
        // special case upcomingLive
        if(moduleType == ModuleType.UpcomingLive){
            // A null result falls through to the MixedList.Type lookup below.
            val holder = parent.context.app.upcomingLiveUi.createItemViewHolder(parent, viewType, horizontal)
            if(holder != null) return holder
        }
        // NOTE: bad design warning
        // There are different types of content items in a mixed module,
        // each type has it's own view holder item to bind and display specific content
        // The specific item view holders are determined by the view type,
        // so we need to know the correct assignment between item class and view holder item class for the different view types
        // We assigned an the item's viewType id to a MixedList.Type entry and
        // we can fetch the item class and the view holder item class from this entry
        val type = MixedList.Type.entries.find { it.id == viewType }
        // Every viewHolderClass needs a primary constructor taking (ViewGroup, Boolean, Boolean),
        // or the reflective call throws.
        val vhClass = type?.viewHolderClass?.primaryConstructor?.call(parent, horizontal, isVerticalBox)
        return when (vhClass) {
            // Unknown view type ids, including -1, get a blank Space holder.
            null -> return emptyViewHolder(parent)
            else -> vhClass
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Matches the exact runtime class, so a subclass of a listed item class gets -1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // NOTE: bad design warning
        // There are different types of content items in a mixed module,
        // each type has it's own view holder item to bind and display specific content
        // The specific item view holders are determined by the view type,
        // so we need to know the correct assignment between item class and view holder item class for the different view types
        // We need to know the correct view type (id)
        // We assigned an the item's viewType id to a MixedList.Type entry and
        // we can fetch the item class and the view holder item class from this entry
        return MixedList.Type.entries.find { it.itemClass == item::class }?.id ?: -1
    }

    override fun onBindViewHolder(holder: ModuleMixedItemViewHolder<out OttContent>, position: Int) {
        holder.tryBind(items[position], contentBoxFields)
    }

    /**
     * This view holder remains hidden.
     */
    private fun emptyViewHolder(parent: ViewGroup) = object : ModuleMixedItemViewHolder<OttContent>(
        Space(parent.context)
    ) {
        override fun bind(data: OttContent, contentBoxFields: OttModuleContentBoxFields?) {
            // ignore
        }
    }
}
