/*
 * Declares the app-specific parts of the schedule screen: which layouts each row type inflates,
 * how header, event and filter rows are filled, and which filter row model to use. View holders
 * reach it through the context's app.scheduleUiDelegate.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.api.model.Video
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import org.joda.time.DateTime
import org.joda.time.LocalDate

interface ScheduleUiDelegate {

    fun filterLayoutId(): Int
    fun filterDatePattern(): String
    fun sportFilterLayoutId(): Int
    fun schoolFilterLayoutId(): Int
    fun itemHeaderLayoutId(): Int
    fun itemVideoLayoutId(): Int
    fun addToCalendarButtonLayoutId(): Int

    fun onAddToCalendarButtonClick(context: Context)

    fun bindItemHeader(itemView: View, dateTime: DateTime)
    fun bindItemEvent(itemView: View, video: Video)
    /**
     * Has an empty default body, so only delegates that react to the schedule listener need to
     * override it.
     */
    fun bindItemEventListener(itemView: View, video: Video, listener: ScheduleEventListener) = Unit

    fun onFilterDateSet(itemView: View, date: LocalDate)

    val filterOptions: ScheduleFilterOptions

    fun createEventBadges(container: FrameLayout, v: Video)

    /**
     * Supplies the filter row model for the given change listener.
     */
    fun getFilter(listener: ScheduleFilterChangeListener): ScheduleAdapter.Filter
}
