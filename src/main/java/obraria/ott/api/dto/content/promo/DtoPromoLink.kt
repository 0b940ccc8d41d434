/*
 * Serializable promo link carrying only a nullable enabled flag.
 */
package obraria.ott.api.dto.content.promo

import kotlinx.serialization.Serializable

@Serializable
data class DtoPromoLink(
    val enabled: Boolean?,
)
