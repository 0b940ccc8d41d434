/*
 * Sealed payment parameters where the base class holds the shared token and each subclass adds its
 * own store-specific purchase proof.
 */
package ag.obraria.ott.api.domain.payment

/**
 * Subclasses pass token up through their constructors, so any variant exposes it without a type
 * check.
 */
sealed class OttPaymentParams(
    val token: String
) {
    class CleengAndroid(
        token: String,
        val offerId: String,
        val receipt: Receipt
    ): OttPaymentParams(token) {
        data class Receipt(
            val productId: String,
            val purchaseToken: String,
            val packageName: String,
            val orderId: String
        )
    }

    class CleengApple(
        token: String,
        val offerId: String,
        val appType: String,
        val receipt: Receipt
    ): OttPaymentParams(token) {
        data class Receipt(
            val transactionId: String,
            val receiptData: String
        )
    }

    /**
     * Unlike the other variants, this one carries only a transaction id, with no offer or receipt.
     */
    class CleengAppleSK2(
        token: String,
        val transactionId: String
    ): OttPaymentParams(token)
}
