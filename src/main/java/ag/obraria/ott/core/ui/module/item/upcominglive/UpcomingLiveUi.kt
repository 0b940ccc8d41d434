package ag.obraria.ott.core.ui.module.item.upcominglive

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Provides custom UI customization for all related modules
 */
open class UpcomingLiveUi {

    open fun showModuleDescription() = true

    open fun bind(module: OttModule, recyclerView: RecyclerView, indicators: ConstraintLayout) {
        // change cell size if it is requested
        val context = recyclerView.context
        // The template is matched by its exact name; other templates keep their layout height.
        if (module.template.name == "Teaser Live Slider Overlay") {
            // Without settings the normal height is used. The vertical height applies only when
            // settings exist and alignVerticalOnMobileApp is false.
            val layoutHeight: Int = if (module.settings != null && !module.settings!!.alignVerticalOnMobileApp) {
                context.resources.getDimensionPixelOffset(R.dimen.module_videos_height_vertical)
            } else {
                context.resources.getDimensionPixelOffset(R.dimen.module_videos_height)
            }
            // Three quarters of the chosen height, truncated, for example 401 px gives 300 px.
            recyclerView.layoutParams.height = (layoutHeight * 3.0f / 4.0f).toInt()
        }
    }

    /**
     * The default supplies no holder, so each item gets the mixed module's holder for its type.
     */
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int, horizontal: Boolean): ModuleMixedItemViewHolder<out OttContent>? = null

}
