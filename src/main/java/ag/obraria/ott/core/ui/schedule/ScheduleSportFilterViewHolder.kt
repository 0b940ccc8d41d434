/*
 * Shows a schedule row for choosing one sport from a dropdown, or for clearing it, using each
 * value's title as its label. The click handlers are attached in init, but the listener and the
 * list only arrive in bind, which must come first. Every change is reported to the listener as an
 * id, with -1 for no sport, followed by updateViews.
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

class ScheduleSportFilterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(parent.context.getApp().scheduleUiDelegate.sportFilterLayoutId(), parent, false)) {

    private val sportFilterReset: ImageView by lazy { itemView.findViewById(R.id.sportFilterReset) }
    private val sportFilterContainer: View by lazy { itemView.findViewById(R.id.sportFilterContainer) }
    private val sportFilterSelected: TextView by lazy { itemView.findViewById(R.id.sportFilterSelected) }

    private var selected: OttFilterValue? = null
    /**
     * Fallback label for an empty selection. bind replaces it with the translated title if one is
     * found, and otherwise leaves the current value in place.
     */
    private var defaultTitle: String = "Filter sport"

    private lateinit var listener: ScheduleFilterChangeListener
    private lateinit var popup: ListPopupWindow

    init {
        // While nothing is chosen, this button opens the dropdown. Once a sport is chosen, it
        // clears the choice and reports -1.
        sportFilterReset.setOnClickListener {
            if (selected == null) {
                popup.show()
            } else {
                selected = null
                listener.onSportFilterChange(-1)
                updateViews()
            }
        }
        sportFilterContainer.setOnClickListener {
            popup.show()
        }
        popup = ListPopupWindow(itemView.context).apply {
            isModal = true
            anchorView = sportFilterContainer
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            verticalOffset = sportFilterContainer.measuredHeight
        }
    }

    fun bind(filter: ScheduleAdapter.SportFilter) {
        listener = filter.listener
        defaultTitle = TranslationManager.data?.get("app_schedule_filter2_title") ?: defaultTitle
        val search = filter.filter?.values
        // Looked up across every value, including those with blank titles. It stays null when the
        // filter is absent or no id matches.
        selected = search?.firstOrNull {
            it.id == filter.selectedId
        }
        // Clicked indexes are resolved against this list, not the full one. With titles "X", "",
        // "Z", index 1 means Z.
        val values = search?.filter { it.title.isNotBlank() } ?: emptyList()
        popup.setAdapter(ArrayAdapter(itemView.context, R.layout.module_content_box_filter_drop_down_item, R.id.dropDownItemText, values.map { it.title }))
        popup.setOnItemClickListener { _, _, index, _ ->
            selected = values[index]
            listener.onSportFilterChange(selected?.id ?: -1)
            popup.dismiss()
            updateViews()
        }
        updateViews()
    }

    private fun updateViews() {
        sportFilterReset.setImageResource(if (selected == null) R.drawable.ic_filter_list else R.drawable.ic_baseline_close_24)
        sportFilterSelected.text = selected?.title ?: defaultTitle
    }
}
