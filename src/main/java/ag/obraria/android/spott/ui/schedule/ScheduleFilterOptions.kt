package ag.obraria.android.spott.ui.schedule

/**
 * Use the ScheduleFilterOptions to instantiate your custom date filter options.
 *
 * @property dateFilterEnabled whether the date filter should be shown.
 * @property pastEventsFilterEnabled whether the past events toggle should be shown.
 * @property schoolFilterEnabled whether the school filter should be shown.
 * @property sportFilterEnabled whether the sport filter should be shown.
 * @property addToCalendarButtonEnabled whether the add to calendar event button should be enabled.
 * @property displayFiltersSideBySide whether the filters should be displayed side by side.
 * @property isEnabled whether the date filter or the past events filter is enabled.
 * @property sportFilterExcludeIds a list of sport category ids that should be excluded from the
 * sport filter selection.
 */
data class ScheduleFilterOptions(
    val dateFilterEnabled: Boolean,
    val pastEventsFilterEnabled: Boolean,
    val schoolFilterEnabled: Boolean = false,
    val sportFilterEnabled: Boolean = false,
    val addToCalendarButtonEnabled: Boolean = false,
    val displayFiltersSideBySide: Boolean = false,
) {
    /**
     * This is declared outside the constructor, so it is left out of equals, hashCode, toString
     * and copy. A copy starts with an empty list.
     */
    var sportFilterExcludeIds = emptyList<Int>()

    /**
     * The school and sport filters do not count here.
     */
    val isEnabled: Boolean
        get() = dateFilterEnabled || pastEventsFilterEnabled
}
