/*
 * Holds one schedule filter row that works as a dropdown: the layout comes from the app's schedule
 * delegate, and a popup lists the filter's values. Binding stores the filter, finds the current
 * selection by its id and fills the popup. Picking an item writes its id back into the filter,
 * notifies the filter's listener and refreshes the row. The reset button clears an active
 * selection, or opens the popup when nothing is selected.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.filter.OttFilterValue
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.R

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView

class OttScheduleFilterViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            parent.context.getApp().scheduleUiDelegate.scheduleFilterLayoutId(),
            parent, false
        )
    ) {

    /**
     * The views are looked up lazily on first use; building the popup already reads
     * filterContainer during construction.
     */
    private val filterReset by lazy { itemView.findViewById<ImageView>(R.id.filterReset) }
    private val filterContainer by lazy { itemView.findViewById<View>(R.id.filterContainer) }
    private val filterSelected by lazy { itemView.findViewById<TextView>(R.id.filterSelected) }
    private var filter: ScheduleAdapter.OttScheduleFilter? = null
    private var selected: OttFilterValue? = null
    /**
     * Placeholder label shown until bind supplies a title.
     */
    private var defaultTitle: String? = "Filter"

    private val popup: ListPopupWindow = ListPopupWindow(itemView.context).apply {
        isModal = true
        anchorView = filterContainer
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        height = LayoutParams.WRAP_CONTENT
        verticalOffset = filterContainer.measuredHeight
    }


    init {
        filterReset.setOnClickListener {
            // -1 is the filter's "no selection" id; the listener is told so the schedule can
            // refilter.
            if (selected != null) {
                selected = null
                filter?.let {
                    it.selectedId = -1
                    it.listener?.onScheduleFilterChanged()
                }
                updateViews()
            } else {
                popup.show()
            }
        }

        filterContainer.setOnClickListener {
            popup.show()
        }
    }

    fun bind(filter: ScheduleAdapter.OttScheduleFilter) {
        this.filter = filter
        // The wrapper's own title wins unless it is null or blank, in which case the underlying
        // filter's title is used.
        this.defaultTitle = filter.title.takeIf { !it.isNullOrBlank() } ?: filter.filter.title

        // The lookup searches all values, including blank-named ones; an unknown id leaves nothing
        // selected.
        selected = filter.filter.values.firstOrNull { it.id == filter.selectedId }
        // Only values with non-blank names are offered, and the click handler indexes this same
        // list, so positions line up with the adapter.
        val values = filter.filter.values.filter { it.name.isNotBlank() }
        popup.setAdapter(
            ArrayAdapter(
                itemView.context,
                R.layout.module_content_box_filter_drop_down_item,
                R.id.dropDownItemText,
                values.map { it.title }
            )
        )
        popup.setOnItemClickListener { _, _, position, _ ->
            val selectedItem = values[position]
            selected = selectedItem
            filter.selectedId = selectedItem?.id ?: -1
            filter.listener.onScheduleFilterChanged()
            popup.dismiss()
            updateViews()
        }
        updateViews()
    }

    private fun updateViews() {
        // The icon shows what a tap will do: open the list, or clear the current choice.
        filterReset.setImageResource(
            if (selected == null) R.drawable.ic_filter_list else R.drawable.ic_baseline_close_24
        )
        // With nothing selected, the row shows the filter's title instead of a value name.
        filterSelected.text = selected?.name ?: defaultTitle;
    }
}
