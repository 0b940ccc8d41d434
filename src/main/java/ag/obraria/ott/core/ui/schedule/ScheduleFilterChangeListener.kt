/*
 * Receives filter changes: a general notice, a date with a past-events flag, and sport or school
 * ids.
 */
package ag.obraria.ott.core.ui.schedule

import org.joda.time.LocalDate

interface ScheduleFilterChangeListener {
    fun onScheduleFilterChanged()
    fun onDateFilterChange(pastEvents: Boolean, date: LocalDate?)
    fun onSportFilterChange(id: Int)
    fun onSchoolFilterChange(id: Int)
}
