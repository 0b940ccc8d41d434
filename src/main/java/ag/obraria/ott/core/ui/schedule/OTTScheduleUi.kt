/*
 * Supplies the schedule screen's layouts and binds its date header rows and event rows. Header
 * rows show a date formatted with a pattern subclasses can override, plus an indicator shown only
 * for today. Event rows show a live marker, the start time in the app's time zone using the
 * device's 12/24-hour setting, the title, and a pipe-joined category line. The class also fixes
 * the filter setup: the date filter is on, the past-events filter is off, and filter dates use
 * ISO-style patterns. A private helper renders a countdown, or a live label once the start time
 * has passed.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.isToday
import ag.obraria.ott.core.R

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

open class OTTScheduleUi : ScheduleUiDelegate {
    /**
     * Adds nothing to the interface's default binding; subclasses can override it here.
     */
    override fun bindItemEventListener(view: View, video: OttVideo, listener: ScheduleEventListener) {
        super.bindItemEventListener(view, video, listener)
    }

    override fun itemHeaderLayoutId(): Int = R.layout.schedule_header
    override fun bindItemHeader(itemView: View, dateTime: DateTime) {
        // The pattern comes from an open method and is applied with the default locale, so weekday
        // and month names follow the device language.
        val pattern = getHeaderDatePattern(dateTime)
        itemView.findViewById<TextView>(R.id.date)?.apply {
            text = dateTime.toString(pattern, Locale.getDefault())
        }
        val today = dateTime.isToday()
        // INVISIBLE rather than GONE keeps the indicator's space, so header text stays aligned on
        // days that are not today.
        itemView.findViewById<View>(R.id.indicator)?.apply {
            visibility = if (today) View.VISIBLE else View.INVISIBLE
        }


    }

    open fun getHeaderDatePattern(dateTime: DateTime) = "EEEE - d MMMMM"
    override fun itemVideoLayoutId(): Int = R.layout.schedule_video


    override fun bindItemEvent(itemView: View, video: OttVideo) {
        // The device preference picks the format, so a 14:05 start reads "14:05" or "2:05 PM".
        val is24h = DateFormat.is24HourFormat(itemView.context)
        val timePattern = if (is24h) "HH:mm" else  "h:mm a"

        itemView.findViewById<View>(R.id.live)?.apply {
            visibility = if (video.isLive) View.VISIBLE else View.GONE
        }

        // The start time is first built in the default zone and then shifted to the app's
        // configured zone for display.
        val dateTime = DateTime(video.startTime)
        itemView.findViewById<TextView>(R.id.time)?.apply {
            text = dateTime.withZone(itemView.context.getApp().timeZone).toString(timePattern)
        }
        itemView.findViewById<TextView>(R.id.title)?.apply {
            text = video.title
        }
        itemView.findViewById<TextView>(R.id.category)?.apply {
            text = getCategoryString(video)
        }
        val names = mutableListOf<String>()
        video.event?.category3?.title?.let {
            names.add(it)
        }
        video.event?.metadata?.firstOrNull()?.name?.let {
            names.add(it)
        }

    }

    /**
     * Separators are always added, so missing titles leave empty slots: category1 "Sports", no
     * category2 and category3 "Soccer" give "Sports |  | Soccer".
     */
    open fun getCategoryString(video: OttVideo): String {
        return StringBuilder().apply {
            append( video.event?.category1?.title.orEmpty())
            append( " | ")
            append( video.event?.category2?.title.orEmpty())
            append( " | ")
            append( video.event?.category3?.title.orEmpty())
        }.toString()
    }

    /**
     * A new options object is built on each access: dates can be filtered, past events cannot.
     */
    override val filterOptions: ScheduleFilterOptions get() {
        return ScheduleFilterOptions(dateFilterEnabled = true, pastEventsFilterEnabled = false)
    }

    override fun filterLayoutId(): Int = R.layout.schedule_filter
    override fun schoolFilterLayoutId(): Int = R.layout.schedule_school_filter
    override fun sportFilterLayoutId(): Int = R.layout.schedule_sport_filter

    override fun addToCalendarButtonLayoutId(): Int = R.layout.schdedule_add_to_calendar_button
    override fun onAddToCalendarButtonClick(context: Context) {}

    override fun scheduleFilterLayoutId(): Int = R.layout.ott_schedule_filter
    override fun filterDatePattern(): String = "yyyy-MM-dd"
    override fun onFilterDateSet(itemView: View, date: LocalDate?) {}

    override fun getFilter(listener: ScheduleFilterChangeListener): ScheduleAdapter.Filter {
        return ScheduleAdapter.Filter(listener, false, null)
    }
    /**
     * Recomputed on every read, so the date tracks the current day in the default zone.
     */
    override val todayHeaderText get() = "TODAY - " + DateTime.now().toString("d MMMMM")

    private fun bindTimeAndCountdown(
        txtCountdown: TextView,
        txtDay: TextView,
        txtTime: TextView,
        startsAt: DateTime
    ) {
        val timeFormatter = DateTimeFormat.forPattern("HH:mm")

        // Day-time periods split the gap into days, hours, minutes and seconds, with milliseconds
        // dropped.
        val periodType = PeriodType.dayTime().withMillisRemoved()
        // A start time at or before now takes the live branch, so a countdown is never negative.
        if (startsAt.isAfterNow) {
            val period = Period(DateTime.now(), startsAt, periodType)

            val formatter = createCountdownFormatter(period)
            txtCountdown.text = "- ${formatter.print(period)}"
        } else {
            txtCountdown.text =
                txtCountdown.resources.getString(R.string.now_live).uppercase(Locale.getDefault())
        }

        // The time of day uses the app's zone, while the day label below uses the JVM default
        // zone.
        txtTime.text = timeFormatter.print(startsAt.withZone(txtCountdown.context.getApp().timeZone))
        txtDay.text = startsAt.withZone(DateTimeZone.getDefault()).toString("EEE, dd.MM")
    }

    private fun createCountdownFormatter(period: Period): PeriodFormatter {
        // Only the largest non-zero unit is printed and the rest is dropped: 1 day 23 hours prints
        // "1 days", and under a minute prints "0 minutes" because zeros are always printed.
        return when {
            period.days > 0 -> PeriodFormatterBuilder()
                .printZeroAlways()
                .appendDays().appendSuffix(" days")
                .toFormatter()
            period.hours > 0 -> PeriodFormatterBuilder()
                .printZeroAlways()
                .appendHours().appendSuffix(" hours")
                .toFormatter()
            else -> PeriodFormatterBuilder()
                .printZeroAlways()
                .appendMinutes().appendSuffix(" minutes")
                .toFormatter()
        }
    }

    override fun createEventBadges(container: FrameLayout, event: OttEvent) {
    }
}
