/*
 * Serializable provider description with a nullable type string and nullable group and package
 * lists.
 */
package ag.obraria.ott.api.dto.config.settings.payment

import kotlinx.serialization.Serializable

@Serializable
data class DtoPaymentProvider(
    val type: String?,
    val groups: List<DtoPaymentGroup>?,
    val packages: List<DtoPaymentPackage>?
)
