package ag.obraria.ott.api.dto.module.landingpage

import kotlinx.serialization.Serializable

/**
 * Landing page DTO object
 */
@Serializable
data class DtoLandingPageFeatures(
    val features: List<DtoLandingPageFeature>?,
)
