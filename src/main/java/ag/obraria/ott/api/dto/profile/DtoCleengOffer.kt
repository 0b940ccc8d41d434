/*
 * A Cleeng subscription offer, with its status, start and expiry times, and the next payment's
 * price, currency and time. It also has the payment gateway and method, title, type, period and
 * trial flag; every field may be null.
 */
package ag.obraria.ott.api.dto.profile

import kotlinx.serialization.Serializable

@Serializable
data class DtoCleengOffer(
    val offerId: String?,
    val status: String?,
    val subscriptionId: Int?,
    val startedAt: Long?,
    val expiresAt: Long?,
    val nextPaymentPrice: Float?,
    val nextPaymentCurrency: String?,
    val nextPaymentAt: Long?,
    val paymentGateway: String?,
    val paymentMethod: String?,
    val externalPaymentId: String?,
    val offerTitle: String?,
    val offerType: String?,
    val period: String?,
    val totalPrice: Float?,
    val inTrial: Boolean?,
)
