package ag.obraria.ott.api.domain.notification

data class OttPushNotifications(
    val provider: String,
    val data: List<OttPushNotificationChannel>
)
