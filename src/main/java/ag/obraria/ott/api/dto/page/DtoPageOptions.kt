/*
 * Holds the display options nested in a page, where showTitle may be null.
 */
package ag.obraria.ott.api.dto.page

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DtoPageOptions(
    @SerialName("showTitle")
    val showTitle: Boolean?,
)
