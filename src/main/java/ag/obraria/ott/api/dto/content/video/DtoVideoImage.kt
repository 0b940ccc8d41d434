/*
 * Data holder for a nullable URL string and a nullable string-to-string variants map,
 * serializable.
 */
package ag.obraria.ott.api.dto.content.video

import kotlinx.serialization.Serializable

@Serializable
data class DtoVideoImage(
    val url: String?,
    val variants: Map<String, String>?,
)
