/*
 * A landing page's list of devices, under a title.
 */
package ag.obraria.ott.api.dto.module.landingpage

import kotlinx.serialization.Serializable

@Serializable
data class DtoLandingPageDevices(
    val title: String?,
    val devices: List<DtoLandingPageDevice>?,
)
