/*
 * Adapts a dropdown filter group for a spinner-style widget. Position 0 holds a placeholder entry
 * with id 0 that carries the group title, and the group's items follow it. getView draws the
 * collapsed selection and getDropDownView draws each open-list row; both reuse convertView when
 * given and rebind the title.
 */
package ag.obraria.ott.core.ui.module.item.contentbox

import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Filter
import ag.obraria.ott.core.databinding.ModuleContentBoxFilterDropDownItemBinding
import ag.obraria.ott.core.databinding.ModuleContentBoxFilterDropDownItemSelectedBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class ModuleContentBoxFilterDropDownAdapter(group: Filter.DropDown.Group) : BaseAdapter() {

  private val items = mutableListOf<Filter.DropDown.Item>()

  init {
    // Placeholder entry, so getItemId(0) returns 0 and the group title shows until a real item is
    // chosen.
    items += Filter.DropDown.Item(
      0,
      group.title,
      null
    )
    // A null item list leaves just the placeholder, so getCount is 1.
    items.addAll(group.items.orEmpty())
  }

  override fun getCount() = items.size
  override fun getItem(position: Int) = items[position]
  override fun getItemId(position: Int) = getItem(position).id.toLong()

  override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
    // Throws if no parent is passed, since the parent's context is needed to inflate.
    val inflater = LayoutInflater.from(requireNotNull(parent).context)
    return (convertView ?: inflater.inflate(
      R.layout.module_content_box_filter_drop_down_item,
      parent,
      false
    )).apply {
      ModuleContentBoxFilterDropDownItemBinding.bind(this).apply {
        dropDownItemText.setText(getItem(position).title)
      }
    }
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val inflater = LayoutInflater.from(requireNotNull(parent).context)
    return (convertView ?: inflater.inflate(
      R.layout.module_content_box_filter_drop_down_item_selected,
      parent,
      false
    )).apply {
      ModuleContentBoxFilterDropDownItemSelectedBinding.bind(this).apply {
        dropDownItemSelectedText.setText(getItem(position).title)
      }
    }
  }

}
