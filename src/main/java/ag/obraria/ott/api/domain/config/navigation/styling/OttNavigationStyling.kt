/*
 * Holds a navigation header logo and colors, all defaulting when omitted.
 */
package ag.obraria.ott.api.domain.config.navigation.styling

data class OttNavigationStyling(
    val headerLogo: String = "",
    val colors: OttNavigationStylingColors = OttNavigationStylingColors()
)
