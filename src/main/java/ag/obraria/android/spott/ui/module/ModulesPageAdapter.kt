/*
 * Feeds a RecyclerView with page modules. The modules setter drops any module whose type
 * ModuleType.find does not recognise. getItemViewType maps each remaining module to its ModuleType
 * id, and onCreateViewHolder builds that type's holder class by reflection. Attach, detach and
 * recycle events are passed on to the holder.
 */
package ag.obraria.android.spott.ui.module

import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.ui.module.item.ModuleType
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.util.OTTLog

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlin.reflect.full.primaryConstructor

class ModulesPageAdapter : RecyclerView.Adapter<ModuleViewHolder<out Module>>() {
    var modules = listOf<Module>()
        set(value) {
            // Filtering here means getItemViewType and onCreateViewHolder never meet an unknown
            // type, and notifyDataSetChanged redraws every row after each assignment.
            field = value.filter { ModuleType.find(it.type) != null }
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ModuleViewHolder<out Module> {
        val moduleType = ModuleType.find(viewType)

        OTTLog.d("Module ViewHolder", "create $moduleType")

        // The holder class's primary constructor is called with the parent as its only argument.
        // If the id matches no ModuleType or the class has no primary constructor, the !! throws a
        // NullPointerException.
        return moduleType?.viewHolderClass?.primaryConstructor?.call(parent)!!
    }

    override fun onBindViewHolder(holder: ModuleViewHolder<out Module>, position: Int) {
        holder.tryBind(modules[position])
    }

    override fun getItemCount(): Int = modules.count()

    override fun getItemViewType(position: Int): Int {
        return ModuleType.find(modules[position].type)?.id ?: -1
    }

    override fun onViewAttachedToWindow(holder: ModuleViewHolder<out Module>) {
        holder.onViewAttached()
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: ModuleViewHolder<out Module>) {
        holder.onViewDetached()
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: ModuleViewHolder<out Module>) {
        holder.unbind()
        super.onViewRecycled(holder)
    }
}
