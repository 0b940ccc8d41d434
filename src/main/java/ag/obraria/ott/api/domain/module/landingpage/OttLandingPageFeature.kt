/*
 * Immutable value for one feature block; the wide and tall image variants are optional and default
 * to null when omitted.
 */
package ag.obraria.ott.api.domain.module.landingpage

data class OttLandingPageFeature(
    val title: String,
    val description: String,
    val image: String,
    val imagePosition: String,
    val imageWide: String? = null,
    val imageTall: String? = null
)
