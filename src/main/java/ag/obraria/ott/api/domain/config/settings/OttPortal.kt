/*
 * Holds a portal's name, a default flag and a list of country strings.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttPortal(
    val name: String,
    val default: Boolean,
    val countries: List<String>
)
