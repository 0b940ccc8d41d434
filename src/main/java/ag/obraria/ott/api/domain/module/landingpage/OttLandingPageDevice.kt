/*
 * Immutable value for one device entry: a name plus device and brand image strings.
 */
package ag.obraria.ott.api.domain.module.landingpage

data class OttLandingPageDevice(
    val name: String,
    val deviceImage: String,
    val brandImage: String
)
