/*
 * The push notification channels, together with a channel tag.
 */
package ag.obraria.ott.api.domain.notification

data class OttPushNotifications(
    val channelTag: String,
    val channels: List<OttPushNotificationChannel>
)
