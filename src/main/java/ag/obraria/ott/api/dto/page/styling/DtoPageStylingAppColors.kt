/*
 * Serializable holder of three nullable color strings; with no defaults, each key must be present
 * when decoding.
 */
package ag.obraria.ott.api.dto.page.styling

import kotlinx.serialization.Serializable

@Serializable
data class DtoPageStylingAppColors(
    val primaryColor: String?,
    val secondaryColor: String?,
    val textColor: String?
)
