/*
 * Serializable wrapper for one nullable header logo string, whose key must be present since it has
 * no default.
 */
package ag.obraria.ott.api.dto.page.styling

import kotlinx.serialization.Serializable

@Serializable
data class DtoPageStylingAppLogo(
    val headerLogo: String?
)
