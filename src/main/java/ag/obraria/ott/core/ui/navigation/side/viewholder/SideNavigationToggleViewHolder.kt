/*
 * Binds a switch row in the side navigation. The title and checked state come from the Toggle
 * item, user changes go to its callback, and the icon is always hidden.
 */
package ag.obraria.ott.core.ui.navigation.side.viewholder

import ag.obraria.ott.core.databinding.NavigationSideToggleItemBinding
import ag.obraria.ott.core.ui.navigation.side.SideNavigationAdapter
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView

class SideNavigationToggleViewHolder(
    private val binding: NavigationSideToggleItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SideNavigationAdapter.Toggle) {
        binding.icon.isGone = true
        binding.title.text = item.title
        // The listener is removed before isChecked is set. Otherwise setting the state in code,
        // including a recycled holder's leftover listener, would fire a callback.
        binding.toggleButton.setOnCheckedChangeListener(null)
        binding.toggleButton.isChecked = item.isChecked
        binding.toggleButton.setOnCheckedChangeListener { _, isChecked ->
            item.onCheckedChangeListener.invoke(isChecked)
        }
    }
}
