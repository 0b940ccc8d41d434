/*
 * Feeds a list of OttModule items into a RecyclerView, choosing a view holder for each module from
 * its type mapping. Each module's mapping is resolved to a ModuleType whose id becomes the view
 * type, and onCreateViewHolder resolves that id back to the holder class and builds it
 * reflectively. Attach, detach and recycle events are passed to the holder before the base class
 * handles them.
 */
package ag.obraria.ott.core.ui.module

import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.ui.module.item.ModuleType
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.util.OTTLog
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.full.primaryConstructor

class ModulesPageAdapter : RecyclerView.Adapter<ModuleViewHolder>() {

    var modules = emptyList<OttModule>()
        set(value) {
            // Modules whose type mapping has no ModuleType or no view holder class are dropped here,
            // so getItemViewType never falls back to -1 for a stored module.
            field = value.filter { ModuleType.find(it.type.mapping)?.viewHolderClass != null }
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        val module = ModuleType.find(viewType)
        OTTLog.d("Module ViewHolder", "create $module")
        // The holder class must have a primary constructor that takes only the parent ViewGroup;
        // an unknown id or a missing class throws here through the non-null assertion.
        return module?.viewHolderClass?.primaryConstructor?.call(parent)!!
    }

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        holder.tryBind(modules[position])
    }

    override fun getItemCount() = modules.size

    override fun getItemViewType(position: Int): Int {
        return ModuleType.find(modules[position].type.mapping)?.id ?: -1
    }

    override fun onViewAttachedToWindow(holder: ModuleViewHolder) {
        holder.onViewAttached()
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: ModuleViewHolder) {
        holder.onViewDetached()
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: ModuleViewHolder) {
        holder.unbind()
        super.onViewRecycled(holder)
    }
}
