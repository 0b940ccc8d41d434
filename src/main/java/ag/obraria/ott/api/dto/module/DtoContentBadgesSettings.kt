/*
 * Serializable nullable live and VOD badge flags, plus optional nested schedule-slide badge flags.
 */
package ag.obraria.ott.api.dto.module

import kotlinx.serialization.Serializable

@Serializable
data class DtoContentBadgesSettings(
    val liveBadgeEnabled: Boolean?,
    val vodBadgeEnabled: Boolean?,
    val scheduleSlides: DtoContentScheduleSlides?,
)
