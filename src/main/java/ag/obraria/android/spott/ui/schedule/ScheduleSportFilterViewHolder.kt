/*
 * Shows the sport filter row of the schedule list. It works like the school filter but uses
 * catalogue categories and their titles. Construction wires the reset icon, the container and a
 * modal white popup anchored under the container. bind then sets the listener, restores the
 * selection from selectedId and fills the popup with titled categories. Each pick or reset stores
 * the choice locally, sends its id, or -1 for none, through onSportFilterChange, and redraws the
 * row.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.app
import ag.obraria.android.spott.api.model.CatalogueCategory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView

class ScheduleSportFilterViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(parent.context.app.scheduleUiDelegate.sportFilterLayoutId(), parent, false)
    ) {
    /**
     * Resolved lazily, but init touches all of them except the label, so the lookups happen during
     * construction.
     */
    private val sportFilterReset by lazy { itemView.findViewById<ImageView>(R.id.sportFilterReset) }
    private val sportFilterContainer by lazy { itemView.findViewById<View>(R.id.sportFilterContainer) }
    private val sportFilterSelected by lazy { itemView.findViewById<TextView>(R.id.sportFilterSelected) }

    /**
     * Built after the handlers that call show(). Those handlers run only on a later tap, so the
     * lateinit is set by then.
     */
    private lateinit var popup: ListPopupWindow

    private lateinit var listener: ScheduleFilterChangeListener
    /**
     * A null value shows the filter-list icon and the placeholder text.
     */
    private var selected: CatalogueCategory? = null

    init {
        // The first tap opens the list when no sport is chosen. Otherwise the tap clears the
        // choice and sends -1.
        sportFilterReset.setOnClickListener {
            if (selected == null) popup.show()
            else {
                selected = null
                listener.onSportFilterChange(-1)
                updateViews()
            }
        }
        sportFilterContainer.setOnClickListener { popup.show() }
        popup = ListPopupWindow(itemView.context).apply {
            isModal = true
            anchorView = sportFilterContainer
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            height = WindowManager.LayoutParams.WRAP_CONTENT
            verticalOffset = sportFilterContainer.measuredHeight
        }
    }

    fun bind(filter: ScheduleAdapter.SportFilter) {
        listener = filter.listener
        // Looked up in the unfiltered data, so an id with no matching category leaves the
        // selection null.
        selected = filter.data.firstOrNull { it.id == filter.selectedId }
        // Categories without a title are dropped. items[i] in the click handler relies on the
        // adapter being built from this same list.
        val items = filter.data.filter { item -> item.title != null }
        popup.setAdapter(
            ArrayAdapter(
                itemView.context,
                R.layout.module_content_box_filter_drop_down_item,
                R.id.dropDownItemText,
                items.map { it.title }
            )
        )
        popup.setOnItemClickListener { _, _, i, _ ->
            selected = items[i]
            listener.onSportFilterChange(selected?.id ?: -1)
            popup.dismiss()
            updateViews()
        }
        // Syncs the icon and label with the restored selection right after binding.
        updateViews()
    }

    private fun updateViews() {
        val reset = if (selected == null) R.drawable.ic_filter_list else R.drawable.ic_baseline_close_24
        sportFilterReset.setImageResource(reset)
        sportFilterSelected.text = selected?.title ?: "Filter sport"
    }
}
