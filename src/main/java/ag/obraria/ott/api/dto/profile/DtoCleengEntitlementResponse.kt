/*
 * A Cleeng entitlement answer. Unlike most DTOs here, no field is nullable, so a missing or null
 * value fails decoding.
 */
package ag.obraria.ott.api.dto.profile

import kotlinx.serialization.Serializable

@Serializable
internal data class DtoCleengEntitlementResponse(
    val accessGranted: Boolean,
    val grantType: String,
    val expiresAt: Long,
    val message: String,
    val customerId: Long,
    val offerId: String,
)
