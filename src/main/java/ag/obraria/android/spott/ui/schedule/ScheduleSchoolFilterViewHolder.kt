/*
 * Shows the school filter row of the schedule list: a tappable container and a reset icon that
 * open a modal drop-down of school names, plus a label for the current choice. The constructor
 * sets the click handlers and builds the popup once. bind must run before any tap, because it sets
 * the lateinit listener and fills the popup's adapter. Picking or clearing a school updates the
 * local selection, reports the id to the listener (-1 meaning no filter), and refreshes the icon
 * and label through updateViews.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.app
import ag.obraria.android.spott.api.model.ClientMetaData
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

class ScheduleSchoolFilterViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(parent.context.app.scheduleUiDelegate.schoolFilterLayoutId(), parent, false)
    ) {
    /**
     * These views are looked up lazily on first use. That first use is in init, so each lookup
     * runs once per holder.
     */
    private val schoolFilterReset by lazy { itemView.findViewById<ImageView>(R.id.schoolFilterReset) }
    private val schoolFilterContainer by lazy { itemView.findViewById<View>(R.id.schoolFilterContainer) }
    private val schoolFilterSelected by lazy { itemView.findViewById<TextView>(R.id.schoolFilterSelected) }

    /**
     * Assigned in init after the click handlers are set. The handlers read it only when tapped, by
     * which time it exists.
     */
    private lateinit var popup: ListPopupWindow

    private lateinit var listener: ScheduleFilterChangeListener
    /**
     * Null means no school filter. In that state the reset icon opens the popup instead of
     * clearing.
     */
    private var selected: ClientMetaData? = null

    init {
        // One icon does two jobs: with nothing selected it opens the list, otherwise it clears the
        // selection and reports -1.
        schoolFilterReset.setOnClickListener {
            if (selected == null) popup.show()
            else {
                selected = null
                listener.onSchoolFilterChange(-1)
                updateViews()
            }
        }
        schoolFilterContainer.setOnClickListener { popup.show() }
        popup = ListPopupWindow(itemView.context).apply {
            isModal = true
            anchorView = schoolFilterContainer
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            height = WindowManager.LayoutParams.WRAP_CONTENT
            verticalOffset = schoolFilterContainer.measuredHeight
        }
    }

    fun bind(filter: ScheduleAdapter.SchoolFilter) {
        listener = filter.listener
        // This searches all data, so a selected school with a null name still counts as selected,
        // and its label falls back to the placeholder text.
        selected = filter.data.firstOrNull { it.id == filter.selectedId }
        // Unnamed schools are left out of the popup. The click handler indexes this same filtered
        // list, so popup position i maps to items[i], not to filter.data[i].
        val items = filter.data.filter { item -> item.name != null }
        popup.setAdapter(
            ArrayAdapter(
                itemView.context,
                R.layout.module_content_box_filter_drop_down_item,
                R.id.dropDownItemText,
                items.map { it.name }
            )
        )
        popup.setOnItemClickListener { _, _, i, _ ->
            selected = items[i]
            listener.onSchoolFilterChange(selected?.id ?: -1)
            popup.dismiss()
            updateViews()
        }
        // Runs on every bind so that a recycled holder drops the previous row's icon and label.
        updateViews()
    }

    private fun updateViews() {
        val reset = if (selected == null) R.drawable.ic_filter_list else R.drawable.ic_baseline_close_24
        schoolFilterReset.setImageResource(reset)
        schoolFilterSelected.text = selected?.name ?: "Filter school"
    }
}
