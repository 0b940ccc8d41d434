/*
 * Deserialized navigation color set whose mapper yields non-null domain colors, so a payload
 * omitting any color still converts.
 */
package ag.obraria.ott.api.dto.config.navigation.styling

import kotlinx.serialization.Serializable
import ag.obraria.ott.api.domain.config.navigation.styling.OttNavigationStylingColors

@Serializable
public data class DtoNavigationStylingColors(
    public val textColor: String?,
    public val primaryColor: String?,
    public val secondaryColor: String?,
) {

    /**
     * Each color is mapped independently, e.g. only textColor present gives that text plus two
     * empty strings.
     */
    public fun toDomain(): OttNavigationStylingColors {
        return OttNavigationStylingColors(
            textColor = textColor ?: "",
            primaryColor = primaryColor ?: "",
            secondaryColor = secondaryColor ?: "")
    }

}
