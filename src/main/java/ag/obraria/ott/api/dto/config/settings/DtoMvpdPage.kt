/*
 * Serializable record pairing a page identifier with a channel and a content identifier.
 */
package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

@Serializable
data class DtoMvpdPage(
    val pageId: Int,
    val channelId: Int,
    val contentId: Int,
)
