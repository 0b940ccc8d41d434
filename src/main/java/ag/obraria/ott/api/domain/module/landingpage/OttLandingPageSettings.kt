/*
 * Aggregates one landing page: logo and background strings, ordered feature and device lists, and
 * optional options.
 */
package ag.obraria.ott.api.domain.module.landingpage

data class OttLandingPageSettings(
    val logo: String,
    val backgroundImage: String,
    val options: OttLandingPageOptions?,
    val features: List<OttLandingPageFeature>,
    val devicesTitle: String,
    val devices: List<OttLandingPageDevice>
)
