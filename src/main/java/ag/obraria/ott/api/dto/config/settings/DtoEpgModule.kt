/*
 * Serializable EPG module entry whose contentId is the only non-nullable property.
 */
package ag.obraria.ott.api.dto.config.settings

import kotlinx.serialization.Serializable

@Serializable
data class DtoEpgModule(
    val name: String?,
    val channelId: Int?,
    val moduleId: Int?,
    val contentId: Int,
)
