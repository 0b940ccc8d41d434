/*
 * Describes one language by name and ISO code, plus a default marker.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttLanguage(
    val name: String,
    val isoCode: String,
    val default: Boolean
)
