/*
 * Maps navigation styling DTOs to domain styling, with empty strings in place of missing values.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.config.navigation.styling.OttNavigationStyling
import obraria.ott.api.domain.config.navigation.styling.OttNavigationStylingColors
import obraria.ott.api.dto.config.navigation.styling.DtoNavigationStyling
import obraria.ott.api.dto.config.navigation.styling.DtoNavigationStylingColors

/**
 * When colors are absent, an all-empty colors object is used instead, so the result always has
 * colors.
 */
fun DtoNavigationStyling.toDomain() = OttNavigationStyling(
    headerLogo = headerLogo.orEmpty(),
    colors = colors?.toDomain() ?: OttNavigationStylingColors(
        textColor = "",
        primaryColor = "",
        secondaryColor = ""
    )
)

/**
 * Each missing color string becomes an empty string.
 */
fun DtoNavigationStylingColors.toDomain() = OttNavigationStylingColors(
    textColor = textColor.orEmpty(),
    primaryColor = primaryColor.orEmpty(),
    secondaryColor = secondaryColor.orEmpty()
)
