/*
 * Groups text, primary and secondary colors and a header logo, all nullable.
 */
package ag.obraria.ott.core.api.model

data class Styling(
    val textColor: String?,
    val primaryColor: String?,
    val secondaryColor: String?,
    val headerLogo: String?
)
