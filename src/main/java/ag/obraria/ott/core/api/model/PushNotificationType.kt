/*
 * Names the push notification provider, with UNKNOWN as the fallback value.
 */
package ag.obraria.ott.core.api.model

enum class PushNotificationType {
    BRAZE,
    PUSHWOOSH,
    UNKNOWN
}
