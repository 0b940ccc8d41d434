/*
 * Holds one kotlinx-serializable category record whose fields other than id may be null;
 * fixedImages is read from the JSON key "fixed_images".
 */
package ag.obraria.ott.api.dto.tournament

import ag.obraria.ott.api.dto.content.DtoImage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so each key must be present in the input, though its value may be null.
 */
@Serializable
data class DtoCategory3(
    val id: Int,
    val name: String?,
    val images: List<DtoImage>?,
    val translations: Map<String, String>?,
    @SerialName("fixed_images")
    val fixedImages: List<DtoSizedImage>?
)
