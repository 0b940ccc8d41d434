/*
 * Holds a name, type and tag list, each of which may be null.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttSettingsPushNotifications(
    val name: String?,
    val tags: List<OttSettingsPushNotificationTag>?,
    val type: String?
)
