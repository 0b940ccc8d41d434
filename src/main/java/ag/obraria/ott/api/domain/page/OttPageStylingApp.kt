/*
 * Holds the app colours and header logo as nullable plain strings.
 */
package ag.obraria.ott.api.domain.page

data class OttPageStylingApp(
    val primaryColor: String?,
    val secondaryColor: String?,
    val textColor: String?,
    val headerLogo: String?
)
