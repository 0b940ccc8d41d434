/*
 * Holds three navigation color strings, each defaulting to an empty string.
 */
package ag.obraria.ott.api.domain.config.navigation.styling

data class OttNavigationStylingColors(
    val textColor: String = "",
    val primaryColor: String = "",
    val secondaryColor: String = "",
)
