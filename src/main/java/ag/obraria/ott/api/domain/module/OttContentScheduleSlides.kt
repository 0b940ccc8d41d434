/*
 * Nullable badge switches for schedule slides: live, VOD and EPG.
 */
package ag.obraria.ott.api.domain.module

data class OttContentScheduleSlides(
    val liveBadgeEnabled: Boolean?,
    val vodBadgeEnabled: Boolean?,
    val epgBadgeEnabled: Boolean?,
)
