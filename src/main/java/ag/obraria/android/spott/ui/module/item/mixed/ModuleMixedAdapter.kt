/*
 * Adapter for the items of a mixed-content or content-box module. Each setData overload replaces
 * the list and keeps the module's content box fields and type: the fields go to every bind, and
 * the type steers holder creation. View type ids come from the MixedList.Type whose item class
 * matches an item. The holder is built by reflection from that type's holder class, and a blank
 * Space holder is used when none can be made.
 */
package ag.obraria.android.spott.ui.module.item.mixed

import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.MixedList
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.ui.module.item.ModuleType

import android.view.ViewGroup
import android.widget.Space

import androidx.recyclerview.widget.RecyclerView

import kotlin.reflect.full.primaryConstructor

/**
 * Passed to every holder constructor, both the upcoming live ones and the reflective ones.
 */
class ModuleMixedAdapter(
    private val horizontal: Boolean = true
) : RecyclerView.Adapter<ModuleMixedItemViewHolder<out MixedList.Item>>() {

    private val items = mutableListOf<MixedList.Item>()
    private var contentBoxFields: ContentBoxFields? = null
    private var moduleType: ModuleType? = null

    fun setData(module: Module.MixedContent) {
        items.clear()
        items.addAll(module.content)
        contentBoxFields = module.contentBoxFields
        // Kept so onCreateViewHolder can give the upcoming live UI the first chance to build
        // holders.
        moduleType = ModuleType.find(module.type)
        notifyDataSetChanged()
    }

    fun setData(module: Module.ContentBoxContent) {
        items.clear()
        items.addAll(module.content)
        contentBoxFields = module.contentBoxFields
        moduleType = ModuleType.find(module.type)
        notifyDataSetChanged()
    }

    /**
     * Resets the type too, so later holders are built by the generic lookup only.
     */
    fun clear() {
        items.clear()
        contentBoxFields = null
        moduleType = null
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ModuleMixedItemViewHolder<out MixedList.Item> {
        // A null holder from the upcoming live UI falls through to the generic lookup below.
        if (moduleType == ModuleType.UpcomingLive) {
            val holder = parent.context.getApp().upcomingLiveUi.createItemViewHolder(parent, viewType, horizontal)
            if (holder != null) {
                return holder
            }
        }
        val type = MixedList.Type.values().firstOrNull { it.id == viewType }
        // The call passes (parent, horizontal), so each registered holder class needs a primary
        // constructor taking a ViewGroup and a Boolean, or this call throws.
        val viewHolder = type?.viewHolderClass?.primaryConstructor?.call(parent, horizontal)
        return if (viewHolder != null) viewHolder else emptyViewHolder(parent)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val clazz = items[position]::class
        // Matches the exact runtime class, so an item whose class is only a subclass of an
        // itemClass gets no type; -1 stands for that case.
        return MixedList.Type.values().firstOrNull { it.itemClass == clazz }?.id ?: -1
    }

    override fun onBindViewHolder(holder: ModuleMixedItemViewHolder<out MixedList.Item>, position: Int) {
        // tryBind does the cast to the holder's item type, and it prints and swallows any
        // exception thrown by bind.
        holder.tryBind(items[position], contentBoxFields)
    }

    // Placeholder holder for view types without a matching view holder
    private fun emptyViewHolder(parent: ViewGroup): ModuleMixedItemViewHolder<MixedList.Item> {
        return object : ModuleMixedItemViewHolder<MixedList.Item>(Space(parent.context)) {
            override fun bind(data: MixedList.Item, contentBoxFields: ContentBoxFields?) {
            }
        }
    }
}
