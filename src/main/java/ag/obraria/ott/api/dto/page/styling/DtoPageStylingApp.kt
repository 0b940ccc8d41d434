/*
 * Flattens serialized app styling into domain form: three colors and one header logo.
 */
package ag.obraria.ott.api.dto.page.styling

import ag.obraria.ott.api.domain.page.OttPageStylingApp
import kotlinx.serialization.Serializable

@Serializable
data class DtoPageStylingApp(
    val colors: DtoPageStylingAppColors?,
    val logos: List<DtoPageStylingAppLogo>?,
) {
    fun toDomain(): OttPageStylingApp {
        // Missing colors or logos yield nulls, and only the first logo's header logo is used.
        return OttPageStylingApp(
            colors?.primaryColor,
            colors?.secondaryColor,
            colors?.textColor,
            logos?.firstOrNull()?.headerLogo,
        )
    }
}
