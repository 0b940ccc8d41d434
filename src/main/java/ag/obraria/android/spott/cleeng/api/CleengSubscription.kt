/*
 * Holds one subscription as a plain immutable value: its offer, status and trial flag, its start
 * and expiry times, and the price, currency, time, gateway and method of its next payment.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengSubscription(
    val subscriptionId: String,
    val offerId: String,
    val status: String,
    val startedAt: Long,
    val expiresAt: Long,
    val nextPaymentPrice: Float,
    val nextPaymentCurrency: String,
    val nextPaymentAt: Long,
    val paymentGateway: String,
    val paymentMethod: String,
    val externalPaymentId: String,
    val offerTitle: String,
    val period: String,
    val inTrial: Boolean
)
