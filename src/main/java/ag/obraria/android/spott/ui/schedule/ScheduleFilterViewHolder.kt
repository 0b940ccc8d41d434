/*
 * Renders the schedule's filter row, made of a past-events switch and a date picker, and reports
 * the user's choices through a ScheduleFilterChangeListener. bind copies the listener and date
 * from a ScheduleAdapter.Filter, fills the translated labels, rewires the click handlers and shows
 * or hides each container according to the delegate's filter options. Picking or clearing a date
 * updates filterDate, passes it to the delegate, refreshes the label and then notifies the
 * listener, in that order. bind must run before any handler fires, because listener is lateinit.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.io.TranslationManager

import android.app.DatePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.LocalDate

class ScheduleFilterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater
    .from(parent.context).inflate(parent.context.getApp().scheduleUiDelegate.filterLayoutId(), parent, false)),
    DatePickerDialog.OnDateSetListener {

    /**
     * Set only in bind; touching it before the first bind throws.
     */
    private lateinit var listener: ScheduleFilterChangeListener
    /**
     * Working copy of the filter date. Changes made here reach the fragment only through the
     * listener and are not written back into the Filter object.
     */
    private var filterDate: LocalDate? = null
    private val scheduleUiDelegate = parent.context.getApp().scheduleUiDelegate

    private val upcoming: TextView by lazy { itemView.findViewById<TextView>(R.id.upcoming) }
    private val pastEvents: TextView by lazy { itemView.findViewById<TextView>(R.id.pastEvents) }
    private val switcher: CompoundButton by lazy { itemView.findViewById<CompoundButton>(R.id.switcher) }
    private val dateReset: View by lazy { itemView.findViewById<View>(R.id.dateReset) }
    private val dateContainer: View by lazy { itemView.findViewById<View>(R.id.dateContainer) }
    private val pastEventsContainer: View by lazy { itemView.findViewById<View>(R.id.pastEventsContainer) }
    private val date: TextView by lazy { itemView.findViewById<TextView>(R.id.date) }

    fun bind(filter: ScheduleAdapter.Filter) {
        this.listener = filter.listener
        this.filterDate = filter.date
        scheduleUiDelegate.onFilterDateSet(itemView, filterDate)

        upcoming.text = TranslationManager.data?.get("mobile_app_app_upcoming_events_title")
        pastEvents.text = TranslationManager.data?.get("mobile_app_app_past_events_title")

        updateDateView()

        // The old listener is removed before isChecked is restored, so rebinding does not fire
        // onDateFilterChange as if the user had toggled the switch.
        switcher.setOnCheckedChangeListener(null)
        switcher.isChecked = filter.pastEvents
        // Toggling always sends a null date, so switching between past and upcoming drops any
        // chosen date.
        switcher.setOnCheckedChangeListener { _, isChecked ->
            listener.onDateFilterChange(isChecked, null)
        }

        dateReset.setOnClickListener {
            // The same control clears a chosen date, or opens the picker when no date is set.
            if (filterDate != null) resetDate() else openDatePicker(filter)
        }
        dateContainer.setOnClickListener {
            openDatePicker(filter)
        }

        itemView.context.getApp().scheduleUiDelegate.filterOptions
            .also {
                pastEventsContainer.visibility = if(it.pastEventsFilterEnabled) View.VISIBLE else View.GONE
                dateContainer.visibility = if(!it.dateFilterEnabled) View.GONE else View.VISIBLE
            }
    }

    private fun openDatePicker(filter: ScheduleAdapter.Filter) {
        // The picker opens on the chosen date, or on today when none is set.
        val calendar = filterDate?.toDateTimeAtStartOfDay()?.toCalendar(Locale.getDefault()) ?: Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            itemView.context,
            R.style.DatePickerTheme,
            this,
            year,
            month,
            day
        )

        // In past mode the range runs from filter.minDate (or 30 days ago) to filter.maxDate (or
        // now). In upcoming mode only a lower bound is set, from filter.minDate or now. Both
        // bounds use the current time of day.
        if(switcher.isChecked) {
            datePickerDialog.datePicker.maxDate = (filter.maxDate?.toDateTimeAtCurrentTime()?.millis
                ?: DateTime.now().millis)
            datePickerDialog.datePicker.minDate = (filter.minDate?.toDateTimeAtCurrentTime()?.millis
                ?: DateTime.now().minusDays(30).millis)
        } else {
            datePickerDialog.datePicker.minDate = (filter.minDate?.toDateTimeAtCurrentTime()?.millis
                ?: DateTime.now().millis)
        }
        datePickerDialog.datePicker.firstDayOfWeek = filter.firstDayOfWeek

        datePickerDialog.show()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based and Joda months start at 1, so March arrives as 2 and
        // becomes LocalDate(year, 3, day).
        filterDate = LocalDate(year, month + 1, dayOfMonth)
        scheduleUiDelegate.onFilterDateSet(itemView, filterDate)
        updateDateView()
        listener.onDateFilterChange(switcher.isChecked, filterDate)
    }

    private fun resetDate() {
        filterDate = null
        scheduleUiDelegate.onFilterDateSet(itemView, filterDate)
        updateDateView()
        listener.onDateFilterChange(switcher.isChecked, filterDate)
    }

    private fun updateDateView() {
        filterDate?.also {
            val selectedPrefix =
                TranslationManager.data?.get("mobile_app_app_filter_selecteddate_title")
            // A chosen date is shown as the translated prefix followed by the date in the
            // delegate's pattern. Without a date, the generic title is shown instead.
            date.text = "${selectedPrefix} ${it.toString(itemView.context.getApp().scheduleUiDelegate.filterDatePattern())}"
        } ?: run {
            date.text = TranslationManager.data?.get("mobile_app_app_filter_date_title")
        }
    }
}
