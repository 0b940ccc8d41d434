/*
 * Supplies the schedule screen's layouts and binds its date headers and video rows, as the base
 * implementation of ScheduleUiDelegate. A date header shows the date in the default locale using
 * an overridable pattern, and marks today's date with an indicator. A video row shows a live
 * badge, the start time, the title and a category line. The start time is shifted into the time
 * zone held by the app object and follows the device's 12/24-hour setting. The filter, badge and
 * calendar hooks are either no-ops or return fixed values. A private helper builds a countdown to
 * the start time in a single unit: days, hours or minutes.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.isToday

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

/**
 * Subclasses can override getHeaderDatePattern and getCategoryString to change header and category
 * text while reusing the binding code.
 */
open class OTTScheduleUi : ScheduleUiDelegate {
    override fun itemHeaderLayoutId(): Int = R.layout.schedule_header

    override fun bindItemHeader(itemView: View, dateTime: DateTime) {
        val pattern = getHeaderDatePattern(dateTime)
        // Each view lookup goes through a safe call, so a layout without that id is skipped rather
        // than crashing.
        itemView.findViewById<TextView>(R.id.date)?.let { dateView ->
            dateView.text = dateTime.toString(pattern, Locale.getDefault())
        }
        itemView.findViewById<View>(R.id.indicator)?.let {
            // INVISIBLE rather than GONE keeps the indicator's space, so headers line up whether
            // or not they are today.
            it.visibility = if (dateTime.isToday()) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * In Joda patterns, four or more M letters print the full month name and d has no zero
     * padding, so an English locale prints e.g. "Monday - 3 March".
     */
    open fun getHeaderDatePattern(dateTime: DateTime): String = "EEEE - d MMMMM"

    override fun itemVideoLayoutId(): Int = R.layout.schedule_video

    override fun bindItemEvent(itemView: View, video: Video) {
        // The device setting is read on every bind, so a change takes effect the next time rows
        // are bound.
        val is24h = DateFormat.is24HourFormat(itemView.context)
        val timePattern = if (is24h) "HH:mm" else "h:mm a"

        // GONE removes the badge's space entirely for rows that are not live.
        itemView.findViewById<View>(R.id.live)?.let { view ->
            view.visibility = if (video.isLive) View.VISIBLE else View.GONE
        }

        itemView.findViewById<TextView>(R.id.time)?.let {
            it.text = video.startTime.withZone(itemView.context.getApp().timeZone).toString(timePattern)
        }

        itemView.findViewById<TextView>(R.id.title)?.let {
            it.text = video.title()
        }

        itemView.findViewById<TextView>(R.id.category)?.let {
            it.text = getCategoryString(video)
        }

        val badgeNames = ArrayList<String>()
        video.event?.category3?.name?.let(badgeNames::add)
        video.event?.clientMetadata?.firstOrNull()?.name?.let(badgeNames::add)
    }

    /**
     * Missing names become empty strings, so both separators always appear; sport "Football", no
     * competition and sub-category "U19" give "Football |  | U19".
     */
    open fun getCategoryString(video: Video): String {
        val subCategory = video.event?.category3?.name
        val sport = video.event?.category1?.name
        val competition = video.event?.category2?.name

        return "${sport.orEmpty()} | ${competition.orEmpty()} | ${subCategory.orEmpty()}"
    }

    override fun getFilterOptions(): ScheduleFilterOptions = ScheduleFilterOptions(true, false)

    override fun filterLayoutId(): Int = R.layout.schedule_filter

    override fun schoolFilterLayoutId(): Int = R.layout.schedule_school_filter

    override fun sportFilterLayoutId(): Int = R.layout.schedule_sport_filter

    override fun addToCalendarButtonLayoutId(): Int = R.layout.schdedule_add_to_calendar_button

    override fun filterDatePattern(): String = "yyyy-MM-dd"

    /**
     * These hooks deliberately do nothing in this base implementation.
     */
    override fun onFilterDateSet(itemView: View, date: LocalDate?) = Unit

    /**
     * The filter starts with pastEvents false and no selected date.
     */
    override fun getFilter(listener: ScheduleFilterChangeListener): ScheduleAdapter.Filter = ScheduleAdapter.Filter(listener, false, null)

    override fun createEventBadges(container: FrameLayout, v: Video) = Unit

    override fun onAddToCalendarButtonClick(context: Context) = Unit

    private fun bindTimeAndCountdown(
        countdown: TextView,
        day: TextView,
        time: TextView,
        startTime: DateTime
    ) {
        // This helper always uses a fixed 24-hour pattern, regardless of the device setting used
        // in bindItemEvent.
        val timeFormatter = DateTimeFormat.forPattern("HH:mm")
        val dayFormatter = "EEE, dd.MM"
        // A day-time period type has no weeks or months and drops millis, so an event 10 days away
        // keeps days = 10 instead of 1 week 3 days.
        val periodType = PeriodType.dayTime().withMillisRemoved()

        // countdown: show live event status or time until event
        if (startTime.isAfterNow) {
            val period = Period(DateTime.now(), startTime, periodType)
            val formatter = createCountdownFormatter(period)
            // With 2 days 5 hours left, the days formatter prints "- 2 days".
            countdown.text = "- " + formatter.print(period)
        } else {
            countdown.text = countdown.resources.getString(R.string.now_live).uppercase(Locale.getDefault())
        }

        // time
        time.text = timeFormatter.print(startTime.withZone(countdown.context.getApp().timeZone))

        // day
        day.text = startTime.withZone(DateTimeZone.getDefault()).toString(dayFormatter)
    }

    /**
     * Only the largest non-zero unit among days and hours is shown, with minutes as the fallback;
     * 0 days 3 hours 20 minutes prints "3 hours", and 45 seconds prints "0 minutes" because of
     * printZeroAlways.
     */
    private fun createCountdownFormatter(period: Period): PeriodFormatter {
        return when {
            period.days > 0 -> {
                PeriodFormatterBuilder()
                    .printZeroAlways()
                    .appendDays()
                    .appendSuffix(" days")
                    .toFormatter()
            }
            period.hours > 0 -> {
                PeriodFormatterBuilder()
                    .printZeroAlways()
                    .appendHours()
                    .appendSuffix(" hours")
                    .toFormatter()
            }
            else -> {
                PeriodFormatterBuilder()
                    .printZeroAlways()
                    .appendMinutes()
                    .appendSuffix(" minutes")
                    .toFormatter()
            }
        }
    }
}
