/*
 * Serializable response pairing a nullable list of push channels with a nullable tag string.
 */
package ag.obraria.ott.api.dto.notification

import kotlinx.serialization.Serializable

@Serializable
data class DtoPushChannelsResponse(
    val data: List<DtoPushChannel>?,
    val channelTag: String?,
)
