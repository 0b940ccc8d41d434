package ag.obraria.ott.api.dto.content.video.editorial

import ag.obraria.ott.api.dto.content.video.DtoVideoImage
import kotlinx.serialization.Serializable

/**
 * Editorial object and all its properties
 */
@Serializable
data class DtoVideoEditorial(
    // Editorial translations, keyed by string.
    val translations: Map<String, DtoVideoEditorialTranslation>?,
    // The images of the video.
    val images: List<DtoVideoImage>?,
)
