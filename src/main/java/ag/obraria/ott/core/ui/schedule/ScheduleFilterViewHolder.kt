/*
 * Binds the schedule's filter row, which has a past-events switch, a date label and a button that
 * either opens a date picker or clears the chosen date. bind copies the listener and date from the
 * adapter's Filter, sets the labels and visibility, then wires the click handlers. onDateSet and
 * resetDate both update filterDate, the button icon, the delegate and the label before reporting
 * to the listener. Each of these reports sends the switch state with the current date, but a
 * switch toggle sends a null date. bind must run before any click or picker callback, because
 * listener is lateinit.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.R
import ag.obraria.ott.core.app
import ag.obraria.ott.core.io.TranslationManager

import android.app.DatePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.LocalDate

class ScheduleFilterViewHolder(
    parent: ViewGroup,
    private val isEventSchedule: Boolean
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        parent.context.app.scheduleUiDelegate.filterLayoutId(),
        parent,
        false
    )
),
    DatePickerDialog.OnDateSetListener {
    private val scheduleUiDelegate = parent.context.app.scheduleUiDelegate
    private val upcoming by lazy { itemView.findViewById<TextView>(R.id.upcoming) }
    private val pastEvents by lazy { itemView.findViewById<TextView>(R.id.pastEvents) }
    private val switcher by lazy { itemView.findViewById<CompoundButton>(R.id.switcher) }
    private val pastEventsContainer by lazy { itemView.findViewById<View>(R.id.pastEventsContainer) }

    private val dateReset by lazy { itemView.findViewById<ImageView>(R.id.dateReset) }
    private val dateContainer by lazy { itemView.findViewById<View>(R.id.dateContainer) }
    private val date by lazy { itemView.findViewById<TextView>(R.id.date) }

    /**
     * Assigned in bind; a picker or reset callback firing before bind would throw.
     */
    private lateinit var listener: ScheduleFilterChangeListener
    /**
     * Local copy of the chosen date, changed by the picker and reset without rebinding; null means
     * no date filter.
     */
    private var filterDate: LocalDate? = null

    fun bind(filter: ScheduleAdapter.Filter) {
        listener = filter.listener
        filterDate = filter.date

        // The button doubles as a reset: it shows a close icon when a date is set and a filter
        // icon otherwise, matching the click branch below.
        if (filterDate == null) {
            dateReset.setImageResource(R.drawable.ic_filter_list)
        } else {
            dateReset.setImageResource(R.drawable.ic_baseline_close_24)
        }

        scheduleUiDelegate.onFilterDateSet(itemView, filterDate)

        upcoming?.text =
            TranslationManager.data?.get("mobile_app_app_upcoming_events_title")
        pastEvents?.text =
            TranslationManager.data?.get("mobile_app_app_past_events_title")

        updateDateView()
        // Clearing the listener first stops the isChecked assignment from firing
        // onDateFilterChange while a recycled holder is rebound.
        switcher?.setOnCheckedChangeListener(null)
        switcher?.isChecked = filter.pastEvents
        // A toggle reports the new state with a null date rather than the current filterDate.
        switcher?.setOnCheckedChangeListener { _, isChecked ->
            listener.onDateFilterChange(isChecked, null)
        }

        dateReset.setOnClickListener {
            if (filterDate != null) {
                resetDate()
            } else {
                openDatePicker(filter)
            }
        }

        // Tapping the label always opens the picker, even when a date is already set.
        dateContainer.setOnClickListener {
           openDatePicker(filter)
        }

        val filterOptions = itemView.context.app.scheduleUiDelegate.filterOptions
        // The past-events row is hidden for event schedules even when the option is enabled.
        pastEventsContainer?.visibility =
            if (filterOptions.pastEventsFilterEnabled && !isEventSchedule) View.VISIBLE else View.GONE
        dateContainer.visibility = if (filterOptions.dateFilterEnabled) View.VISIBLE else View.GONE
    }

    private fun openDatePicker(filter: ScheduleAdapter.Filter) {
        // The picker opens on the chosen date, or on today when none is set.
        val calendar = filterDate?.toDateTimeAtStartOfDay()?.toCalendar(Locale.getDefault())
            ?: Calendar.getInstance()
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

        // In past mode the range ends at maxDate, or now, and starts at minDate, or 30 days back,
        // so with no bounds the picker spans the last 30 days.
        if (switcher?.isChecked == true) {
            datePickerDialog.datePicker.maxDate =
                filter.maxDate?.toDateTimeAtCurrentTime()?.millis
                    ?: DateTime.now().millis
            datePickerDialog.datePicker.minDate =
                filter.minDate?.toDateTimeAtCurrentTime()?.millis
                    ?: DateTime.now().minusDays(30).millis
        } else {
            // In upcoming mode only the earliest day is limited, to minDate or now.
            datePickerDialog.datePicker.minDate =
                filter.minDate?.toDateTimeAtCurrentTime()?.millis
                    ?: DateTime.now().millis
        }

        datePickerDialog.datePicker.firstDayOfWeek = filter.firstDayOfWeek
        datePickerDialog.show()
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based and Joda's are one-based, so picking March gives month
        // 2 and LocalDate(year, 3, day).
        filterDate = LocalDate(year, month + 1, dayOfMonth)

        dateReset.setImageResource(R.drawable.ic_baseline_close_24)
        scheduleUiDelegate.onFilterDateSet(itemView, filterDate)
        updateDateView()
        listener.onDateFilterChange(switcher?.isChecked ?: false, filterDate)
    }

    private fun resetDate() {
        filterDate = null
        dateReset.setImageResource(R.drawable.ic_filter_list)
        scheduleUiDelegate.onFilterDateSet(itemView, filterDate)
        updateDateView()
        listener.onDateFilterChange(switcher?.isChecked ?: false, filterDate)
    }

    /**
     * Shows the translated prefix plus the date in the delegate's pattern, or the plain translated
     * title when no date is set; a missing prefix leaves a leading space before the date.
     */
    private fun updateDateView() {
        filterDate?.let {
            val text =
                TranslationManager.data?.get("mobile_app_app_filter_selecteddate_title") ?: ""
            date.text = text + " " + it.toString(
                itemView.context.app.scheduleUiDelegate.filterDatePattern()
            )
        } ?: kotlin.run {
            date.text = TranslationManager.data?.get("mobile_app_app_filter_date_title")
        }
    }
}
