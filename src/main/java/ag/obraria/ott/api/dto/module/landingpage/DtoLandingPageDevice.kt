/*
 * A device shown on a landing page, with its name, a device image and a brand image.
 */
package ag.obraria.ott.api.dto.module.landingpage

import kotlinx.serialization.Serializable

@Serializable
data class DtoLandingPageDevice(
    val name: String?,
    val deviceImage: String?,
    val brandImage: String?,
)
