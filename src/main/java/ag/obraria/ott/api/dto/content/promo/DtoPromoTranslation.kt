/*
 * A promotion's translated title and description; either may be null.
 */
package ag.obraria.ott.api.dto.content.promo

import kotlinx.serialization.Serializable

@Serializable
data class DtoPromoTranslation(
    val title: String?,
    val description: String?,
)
