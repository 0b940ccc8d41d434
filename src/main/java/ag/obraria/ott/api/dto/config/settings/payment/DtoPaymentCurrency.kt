/*
 * Serializable currency record holding a name, ISO code and symbol; every field may be null.
 */
package ag.obraria.ott.api.dto.config.settings.payment

import kotlinx.serialization.Serializable

@Serializable
data class DtoPaymentCurrency(
    val name: String?,
    val isoCode: String?,
    val symbol: String?,
)
