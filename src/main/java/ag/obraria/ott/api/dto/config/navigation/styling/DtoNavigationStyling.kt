/*
 * Deserialized navigation styling that maps to its domain counterpart, turning each missing value
 * into an empty one instead of null.
 */
package ag.obraria.ott.api.dto.config.navigation.styling

import kotlinx.serialization.Serializable
import ag.obraria.ott.api.domain.config.navigation.styling.OttNavigationStyling
import ag.obraria.ott.api.domain.config.navigation.styling.OttNavigationStylingColors

@Serializable
public data class DtoNavigationStyling(
    public val headerLogo: String?,
    public val colors: DtoNavigationStylingColors?,
) {

    public fun toDomain(): OttNavigationStyling {
        // A null colors block yields three empty color strings rather than delegating to the
        // colors mapper.
        return OttNavigationStyling(
            headerLogo = headerLogo ?: "",
            colors = colors?.toDomain() ?: OttNavigationStylingColors("","","")
        )
    }

}
