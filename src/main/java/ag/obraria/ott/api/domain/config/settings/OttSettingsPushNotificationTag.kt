/*
 * Pairs a nullable tag and title; as a plain class, it compares by identity.
 */
package ag.obraria.ott.api.domain.config.settings

class OttSettingsPushNotificationTag(
    val tag: String?,
    val title: String?
)
