/*
 * Default hooks for mixed-content modules: descriptions are shown, no item view holder is
 * supplied, and one layout gets a shorter list.
 */
package ag.obraria.android.spott.ui.module.item.upcominglive

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.MixedList
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedItemViewHolder
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

open class UpcomingLiveUi {
    open fun showModuleDescription() = true

    open fun bind(module: Module.MixedContent, recyclerView: RecyclerView, indicators: ConstraintLayout) {
        // Only this exact layout name is matched; the list height becomes three quarters of
        // module_videos_height, e.g. 400 px gives 300 px.
        if (module.layout == "Teaser Live Slider Overlay") {
            recyclerView.layoutParams.height = (
                recyclerView.context.resources.getDimensionPixelOffset(R.dimen.module_videos_height) * 3f / 4f
                ).toInt()
        }
    }

    /**
     * Returns null here; subclasses may supply a holder.
     */
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int, horizontal: Boolean): ModuleMixedItemViewHolder<out MixedList.Item>? {
        return null
    }
}
