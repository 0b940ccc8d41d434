/*
 * Shows a schedule row that lets the user pick one school from a dropdown or clear that pick.
 * Click handlers are wired once at construction. bind supplies the listener, the values and the
 * current selection, so it must run before any click. Each change reaches the listener as an id,
 * with -1 for no school, and then updateViews redraws the row.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.filter.OttFilterValue
import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.io.TranslationManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView

class ScheduleSchoolFilterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(parent.context.getApp().scheduleUiDelegate.schoolFilterLayoutId(), parent, false)) {

    private val schoolFilterReset: ImageView by lazy { itemView.findViewById(R.id.schoolFilterReset) }
    private val schoolFilterContainer: View by lazy { itemView.findViewById(R.id.schoolFilterContainer) }
    private val schoolFilterSelected: TextView by lazy { itemView.findViewById(R.id.schoolFilterSelected) }

    private var selected: OttFilterValue? = null
    /**
     * Shown while nothing is selected. bind swaps in a translation when one exists, and otherwise
     * keeps whatever value this field already holds.
     */
    private var defaultTitle: String = "Filter school"

    private lateinit var listener: ScheduleFilterChangeListener
    private lateinit var popup: ListPopupWindow

    init {
        // One button does two jobs: it opens the dropdown while nothing is picked and clears the
        // pick otherwise. updateViews changes its icon to match.
        schoolFilterReset.setOnClickListener {
            if (selected == null) {
                popup.show()
            } else {
                selected = null
                listener.onSchoolFilterChange(-1)
                updateViews()
            }
        }
        schoolFilterContainer.setOnClickListener {
            popup.show()
        }
        popup = ListPopupWindow(itemView.context).apply {
            isModal = true
            anchorView = schoolFilterContainer
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            verticalOffset = schoolFilterContainer.measuredHeight
        }
    }

    fun bind(filter: ScheduleAdapter.SchoolFilter) {
        listener = filter.listener
        defaultTitle = TranslationManager.data?.get("app_schedule_filter3_title") ?: defaultTitle
        val search = filter.filter?.values
        // The match is made against all values, before blank names are dropped. A null filter or
        // an unknown id leaves nothing selected.
        selected = search?.firstOrNull {
            it.id == filter.selectedId
        }
        // Popup positions index into this filtered list. For names "A", " " and "C", the popup
        // shows A and C, and tapping index 1 picks C.
        val values = search?.filter { it.name.isNotBlank() } ?: emptyList()
        popup.setAdapter(ArrayAdapter(itemView.context, R.layout.module_content_box_filter_drop_down_item, R.id.dropDownItemText, values.map { it.name }))
        popup.setOnItemClickListener { _, _, index, _ ->
            selected = values[index]
            listener.onSchoolFilterChange(selected?.id ?: -1)
            popup.dismiss()
            updateViews()
        }
        updateViews()
    }

    private fun updateViews() {
        schoolFilterReset.setImageResource(if (selected == null) R.drawable.ic_filter_list else R.drawable.ic_baseline_close_24)
        schoolFilterSelected.text = selected?.name ?: defaultTitle
    }
}
