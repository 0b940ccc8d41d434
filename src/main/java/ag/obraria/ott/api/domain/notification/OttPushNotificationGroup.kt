/*
 * A group of push notification channels, with a title and an icon.
 */
package ag.obraria.ott.api.domain.notification

data class OttPushNotificationGroup(
    val id: Int,
    val title: String,
    val icon: String
)
