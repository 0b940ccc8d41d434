/*
 * Customises the upcoming-live module so that it sizes its list to its content and hides the page
 * indicators. It supplies this app's own item card for video entries, inflating the layout and
 * wrapping it in BTNUpcomingLiveItemViewHolder; any other item type gets no holder from here.
 */
package com.seltatix.upcominglive

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.api.model.MixedList
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.ott.core.ui.module.item.upcominglive.UpcomingLiveUi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltatix.R
import com.seltatix.databinding.BtnUpcomingLiveItemBinding

class BTNUpcomingLiveUi : UpcomingLiveUi() {
    override fun bind(module: OttModule, recyclerView: RecyclerView, indicators: ConstraintLayout) {
        // Wrap-content height lets the list take only the height its cards need, rather than a
        // height set elsewhere.
        recyclerView.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        indicators.visibility = View.GONE
    }

    /**
     * Only the Video mixed-list type is handled; every other viewType returns null.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int, horizontal: Boolean): ModuleMixedItemViewHolder<out OttContent>? {
        return when (viewType) {
            MixedList.Type.Video.id -> {
                // attachToRoot is false because the RecyclerView attaches item views itself;
                // parent only supplies layout params.
                val binding = BtnUpcomingLiveItemBinding.bind(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.btn_upcoming_live_item,
                        parent,
                        false
                    )
                )
                BTNUpcomingLiveItemViewHolder(binding)
            }
            else -> null
        }
    }
}
