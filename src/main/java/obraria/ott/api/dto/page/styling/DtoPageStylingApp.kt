/*
 * Reads the app's colors and logos and flattens them into one domain object whose fields are null
 * when a part is absent.
 */
package obraria.ott.api.dto.page.styling

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import obraria.ott.api.domain.page.OttPageStylingApp

@Serializable
internal data class DtoPageStylingApp(
    @SerialName("colors")
    val colors: DtoPageStylingAppColors?,
    @SerialName("logos")
    val logos: List<DtoPageStylingAppLogo>?
) {
    fun toDomain() = OttPageStylingApp(
        primaryColor = colors?.primaryColor,
        secondaryColor = colors?.secondaryColor,
        textColor = colors?.textColor,
        headerLogo = logos?.firstOrNull()?.headerLogo
    )
}
