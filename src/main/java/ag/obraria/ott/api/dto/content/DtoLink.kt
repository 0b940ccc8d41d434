package ag.obraria.ott.api.dto.content

import kotlinx.serialization.Serializable

/**
 * Represent the dto for a link of a [OttContent].
 * */
@Serializable
data class DtoLink(
    val enabled: Boolean?,
    val pageId: Int?,
    val type: String?,
    val target: String?,
    val value: String?
)
