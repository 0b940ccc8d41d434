/*
 * Builds the rows of a list of checkable strings: each row is reused or inflated, shown checked if
 * its text is in the selected list, and on tap flips its own check mark and reports the item and
 * its new state to the listener.
 */
package com.seltatix.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.seltatix.R
import com.seltatix.databinding.BtnFavoriteSelectionItemBinding

class BTNProfileFavoriteSelectionAdapter(
    context: Context,
    private val items: List<String>,
    private val selected: List<String>,
    private val listener: OnItemCLickListener
) : ArrayAdapter<String>(context, R.layout.btn_favorite_selection_item, items) {

    private val inflater = LayoutInflater.from(context)

    interface OnItemCLickListener {
        fun onItemClick(binding: BtnFavoriteSelectionItemBinding, item: String, selected: Boolean)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Binds to a recycled row when one is given and inflates a new one only otherwise.
        val binding = (if (convertView != null)
            BtnFavoriteSelectionItemBinding.bind(convertView)
        else null) ?: BtnFavoriteSelectionItemBinding.inflate(inflater, parent, false);

        val item = items[position]
        // The list is read again on every bind, so a redrawn row follows changes the caller has
        // made to it.
        val selectedItem = selected.any { it == item }

        binding.text1.text = item
        binding.text1.isChecked = selectedItem
        binding.text1.setOnClickListener {
            binding.text1.isChecked = !binding.text1.isChecked
            listener.onItemClick(binding, item, binding.text1.isChecked)
        }

        return binding.root
    }
}
