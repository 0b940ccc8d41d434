/*
 * Serializable push notification settings holding a name, type and tag list, each nullable.
 */
package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsPushNotifications(
    val name: String?,
    val tags: List<DtoSettingsPushNotificationTag>?,
    val type: String?
)
