/*
 * Converts push notification channel DTOs into domain objects. Each channel gets its title in the
 * requested language, and its group is converted with the same language. Missing ids become -1,
 * missing text an empty string, and a missing channel list an empty list.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.notification.OttPushNotificationChannel
import ag.obraria.ott.api.domain.notification.OttPushNotificationGroup
import ag.obraria.ott.api.domain.notification.OttPushNotifications
import ag.obraria.ott.api.dto.notification.DtoPushChannel
import ag.obraria.ott.api.dto.notification.DtoPushChannelsResponse
import ag.obraria.ott.api.dto.notification.DtoPushGroup

fun DtoPushChannelsResponse.toDomain(language: String): OttPushNotifications {
    return OttPushNotifications(
        channelTag = this.channelTag ?: "",
        channels = this.data?.map { it.toDomain(language) } ?: listOf()
    )
}

fun DtoPushChannel.toDomain(language: String): OttPushNotificationChannel {
    // The group stays null when absent, and channelValue is passed through unchanged. The title
    // falls back to "en", then to the first map entry, then to an empty string.
    return OttPushNotificationChannel(
        id = this.id?.positiveOrNull() ?: -1,
        group = this.group?.toDomain(language),
        title = this.translations?.get(language) ?: this.translations?.get("en") ?: this.translations?.entries?.firstOrNull()?.value ?: "",
        icon = this.icon ?: "",
        channelValue = this.channelValue
    )
}

fun DtoPushGroup.toDomain(language: String): OttPushNotificationGroup {
    return OttPushNotificationGroup(
        id = this.id?.positiveOrNull() ?: -1,
        title = this.translations?.get(language) ?: this.translations?.get("en") ?: this.translations?.entries?.firstOrNull()?.value ?: "",
        icon = this.icon ?: ""
    )
}
