/*
 * Converts navigation styling DTOs into domain values and replaces each missing string with "".
 * The styling mapping hands its colors to the colors mapping. As a result, a null colors block and
 * a colors block with every field null both give three empty color strings.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.config.navigation.styling.OttNavigationStyling
import ag.obraria.ott.api.domain.config.navigation.styling.OttNavigationStylingColors
import ag.obraria.ott.api.dto.config.navigation.styling.DtoNavigationStyling
import ag.obraria.ott.api.dto.config.navigation.styling.DtoNavigationStylingColors

internal fun DtoNavigationStyling.toDomain(): OttNavigationStyling {
    return OttNavigationStyling(
        headerLogo = headerLogo ?: "",
        colors = colors?.toDomain() ?: OttNavigationStylingColors(
            textColor = "",
            primaryColor = "",
            secondaryColor = ""
        )
    )
}

internal fun DtoNavigationStylingColors.toDomain(): OttNavigationStylingColors {
    return OttNavigationStylingColors(
        textColor = textColor ?: "",
        primaryColor = primaryColor ?: "",
        secondaryColor = secondaryColor ?: ""
    )
}
