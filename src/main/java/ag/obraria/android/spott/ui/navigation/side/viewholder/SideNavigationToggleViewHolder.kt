/*
 * Binds a row with a title and a switch. The switch's checked state comes from the `Toggle` item,
 * and user changes go to the item's callback.
 */
package ag.obraria.android.spott.ui.navigation.side.viewholder

import ag.obraria.android.spott.databinding.NavigationSideToggleItemBinding
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SideNavigationToggleViewHolder(
    private val binding: NavigationSideToggleItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SideNavigationAdapter.Toggle) {
        binding.apply {
            icon.visibility = View.GONE
            title.text = item.title
            // The old listener is detached before `isChecked` is set. Otherwise restoring the
            // state on a recycled holder would fire the previous item's callback.
            toggleButton.setOnCheckedChangeListener(null)
            toggleButton.isChecked = item.isChecked
            toggleButton.setOnCheckedChangeListener { _, isChecked ->
                item.onCheckedChangeListener.invoke(isChecked)
            }
        }
    }

}
