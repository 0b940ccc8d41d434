/*
 * A serializable pair of a push notification tag and its title, both nullable.
 */
package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsPushNotificationTag(
    val tag: String?,
    val title: String?,
)
