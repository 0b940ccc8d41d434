/*
 * Nullable live and VOD badge switches, plus optional schedule-slide badge settings.
 */
package ag.obraria.ott.api.domain.module

data class OttContentBadgesSettings(
    val liveBadgeEnabled: Boolean?,
    val vodBadgeEnabled: Boolean?,
    val scheduleSlides: OttContentScheduleSlides?,
)
