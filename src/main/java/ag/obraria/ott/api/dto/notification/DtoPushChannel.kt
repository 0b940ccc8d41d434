/*
 * A push notification channel as decoded from JSON, with its group, texts keyed by string, an icon
 * and a value.
 */
package ag.obraria.ott.api.dto.notification

import kotlinx.serialization.Serializable

@Serializable
data class DtoPushChannel(
    val id: Int?,
    val group: DtoPushGroup?,
    val translations: Map<String, String>?,
    val icon: String?,
    val channelValue: String?,
)
