/*
 * Serializable nullable live, VOD and EPG badge flags, nested under the content badge settings.
 */
package ag.obraria.ott.api.dto.module

import kotlinx.serialization.Serializable

@Serializable
data class DtoContentScheduleSlides(
    val liveBadgeEnabled: Boolean?,
    val vodBadgeEnabled: Boolean?,
    val epgBadgeEnabled: Boolean?,
)
