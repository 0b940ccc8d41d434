package ag.obraria.ott.api.dto.content

import kotlinx.serialization.Serializable

/**
 *  Represent the dto for an image of a [OttContent].
 *  */
@Serializable
data class DtoImage(
    val url: String?,
    val variants: Map<String, String>?
)
