/*
 * Serializable holder of nullable strings, one for the provider and one each for five platforms.
 */
package ag.obraria.ott.api.dto.config.settings.payment

import kotlinx.serialization.Serializable

@Serializable
data class DtoPaymentId(
    val provider: String?,
    val google: String?,
    val apple: String?,
    val roku: String?,
    val fireTv: String?,
    val samsung: String?
)
