/*
 * Spinner adapter for one drop-down filter group. Position 0 is a synthetic entry that shows the
 * group's title, and the group's items follow from position 1. The open list and the closed,
 * selected view use separate layouts and bindings, but both show the entry's title.
 */
package ag.obraria.android.spott.ui.module.item.contentbox

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Filter
import ag.obraria.android.spott.databinding.ModuleContentBoxFilterDropDownItemBinding
import ag.obraria.android.spott.databinding.ModuleContentBoxFilterDropDownItemSelectedBinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class ModuleContentBoxFilterDropDownAdapter(private val group: Filter.DropDown.Group) : BaseAdapter() {

    /**
     * Because of the leading title entry, the group item at index i sits at position i + 1.
     */
    private val items: MutableList<Filter.DropDown.Item> = mutableListOf()

    init {
        // The title entry has id 0 and a null third argument; when group.items is null, the list
        // holds only this entry.
        items.add(0, Filter.DropDown.Item(0, group.title, null))
        items.addAll(group.items ?: emptyList())
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The parent supplies the inflater's context, so a null parent throws
        // IllegalArgumentException.
        requireNotNull(parent)
        val inflater = LayoutInflater.from(parent.context)
        // A recycled convertView is bound as-is, so it must come from this same drop-down row
        // layout.
        val view = convertView
            ?: inflater.inflate(R.layout.module_content_box_filter_drop_down_item, parent, false)
        val binding = ModuleContentBoxFilterDropDownItemBinding.bind(view)
        binding.dropDownItemText.text = getItem(position).title.get()
        return view
    }

    /**
     * Renders the entry shown in the closed spinner, using the selected-item layout instead of the
     * row layout.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        requireNotNull(parent)
        val inflater = LayoutInflater.from(parent.context)
        val view = convertView
            ?: inflater.inflate(R.layout.module_content_box_filter_drop_down_item_selected, parent, false)
        val binding = ModuleContentBoxFilterDropDownItemSelectedBinding.bind(view)
        binding.dropDownItemSelectedText.text = getItem(position).title.get()
        return view
    }
}
