/*
 * Holds the push provider type, which is UNKNOWN when none is given.
 */
package ag.obraria.ott.core.api.model

data class PushNotificationSettings (
    val type: PushNotificationType = PushNotificationType.UNKNOWN
)
