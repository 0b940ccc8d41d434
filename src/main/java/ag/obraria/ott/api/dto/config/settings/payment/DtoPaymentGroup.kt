/*
 * Serializable payment group pairing an integer id with a title; both fields may be null.
 */
package ag.obraria.ott.api.dto.config.settings.payment

import kotlinx.serialization.Serializable

@Serializable
data class DtoPaymentGroup(
    val id: Int?,
    val title: String?,
)
