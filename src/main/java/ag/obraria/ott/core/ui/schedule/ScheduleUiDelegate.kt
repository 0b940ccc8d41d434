/*
 * Supplies the schedule screen's layout ids, filter settings and per-row binding, so each app can
 * style the shared view holders. Those holders inflate the layout ids returned here when they are
 * constructed, then call the bind methods for each item.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.OttVideo
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import org.joda.time.DateTime
import org.joda.time.LocalDate

interface ScheduleUiDelegate {
    val todayHeaderText: String
    fun itemHeaderLayoutId(): Int
    fun itemVideoLayoutId(): Int
    fun schoolFilterLayoutId(): Int
    fun sportFilterLayoutId(): Int
    fun filterLayoutId(): Int
    fun addToCalendarButtonLayoutId(): Int
    fun scheduleFilterLayoutId(): Int
    fun getFilter(listener: ScheduleFilterChangeListener): ScheduleAdapter.Filter
    fun bindItemHeader(itemView: View, dateTime: DateTime)
    fun bindItemEvent(itemView: View, video: OttVideo)
    /**
     * Does nothing by default. A delegate overrides it only when rows need their own event
     * callbacks.
     */
    fun bindItemEventListener(itemView: View, video: OttVideo, listener: ScheduleEventListener) = Unit
    fun filterDatePattern(): String
    fun onFilterDateSet(itemView: View, date: LocalDate?)
    fun onAddToCalendarButtonClick(context: Context)
    fun createEventBadges(container: FrameLayout, event: OttEvent)

    val filterOptions: ScheduleFilterOptions
}
