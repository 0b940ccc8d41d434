/*
 * Flags choosing which schedule filters and extras are shown, plus a mutable list of sport ids to
 * exclude.
 */
package ag.obraria.ott.core.ui.schedule

import org.joda.time.LocalDate

data class ScheduleFilterOptions(
    val minDateFilter: LocalDate? = null,
    val dateFilterEnabled: Boolean,
    val pastEventsFilterEnabled: Boolean,
    val schoolFilterEnabled: Boolean = false,
    val sportFilterEnabled: Boolean = false,
    val addToCalendarButtonEnabled: Boolean = false,
    val displayFiltersSideBySide: Boolean = false
) {
    var sportFilterExcludeIds: List<Int> = emptyList()

    /**
     * The school and sport flags do not count toward this.
     */
    val isEnabled: Boolean get() {
        return dateFilterEnabled || pastEventsFilterEnabled
    }
}
