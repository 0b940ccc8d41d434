/*
 * A push notification channel with an optional group, a title, an icon and an optional value.
 */
package ag.obraria.ott.api.domain.notification

data class OttPushNotificationChannel(
    val id: Int,
    val group: OttPushNotificationGroup?,
    val title: String,
    val icon: String,
    val channelValue: String?
)
