/*
 * Gives the upcoming-live module an open hook to override for custom item view holders and list
 * sizing. In this base class, createItemViewHolder returns null, and bind resizes the list for one
 * named layout only and leaves the indicators untouched.
 */
package ag.obraria.android.spott.ui.module.upcominglive

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.MixedList
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedItemViewHolder

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Delegate which decides how module will look like.
 *
 * Implement this delegate to change apps behavior.
 */
open class UpcomingLiveUi {

    open fun createItemViewHolder(parent: ViewGroup, viewType: Int, horizontal: Boolean): ModuleMixedItemViewHolder<out MixedList.Item>? {
        return null
    }

    open fun bind(module: Module.MixedContent, recyclerView: RecyclerView, indicators: ConstraintLayout) {
        if (module.layout == "Teaser Live Slider Overlay") {
            // Writing 3 / 4.0f avoids integer division, which would give 0. For example, a
            // module_videos_height of 400 px sets the list height to (400 * 0.75).toInt() = 300
            // px.
            val multiplier = 3 / 4.0f
            val videoHeight =
                recyclerView.context.resources.getDimensionPixelOffset(R.dimen.module_videos_height)
            recyclerView.layoutParams.height = (videoHeight * multiplier).toInt()
        }
    }
}
