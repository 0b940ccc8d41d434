package ag.obraria.ott.api.dto.module.landingpage

import ag.obraria.ott.api.dto.content.DtoImage
import kotlinx.serialization.Serializable

/**
 * Landing page feature DTO object
 */
@Serializable
data class DtoLandingPageFeature(
    val title: String?,
    val description: String?,
    val image: String?,
    val imagePosition:String?,
    val media: Map<String, DtoImage?> = emptyMap(),
)
