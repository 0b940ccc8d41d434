/*
 * Immutable record of whether access is granted, how, until when, and for which customer and
 * offer.
 */
package ag.obraria.ott.api.domain.profile

data class OttEntitlement(
    val accessGranted: Boolean,
    val grantType: String,
    val expiresAt: Long,
    val message: String,
    val customerId: Long,
    val offerId: String
)
