/*
 * Serializable event category whose id, name, images and string-to-string translations may each be
 * null.
 */
package ag.obraria.ott.api.dto.event

import ag.obraria.ott.api.dto.content.video.DtoVideoImage
import kotlinx.serialization.Serializable

@Serializable
data class DtoEventCategory(
    val id: Int?,
    val name: String?,
    val images: List<DtoVideoImage>?,
    val translations: Map<String, String>?
)
