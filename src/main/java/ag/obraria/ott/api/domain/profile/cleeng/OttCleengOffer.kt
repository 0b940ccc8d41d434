/*
 * Describes one subscribed offer with its status, timing, next payment and gateway details, all
 * non-null.
 */
package ag.obraria.ott.api.domain.profile.cleeng

data class OttCleengOffer(
    val offerId: String,
    val status: String,
    val subscriptionId: Int,
    val startedAt: Long,
    val expiresAt: Long,
    val nextPaymentPrice: Float,
    val nextPaymentCurrency: String,
    val nextPaymentAt: Long,
    val paymentGateway: String,
    val paymentMethod: String,
    val externalPaymentId: String,
    val offerTitle: String,
    val offerType: String,
    val period: String,
    var totalPrice: Float,
    val inTrial: Boolean,
)
