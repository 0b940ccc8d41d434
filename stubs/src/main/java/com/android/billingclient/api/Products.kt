// Stand-in for Play Billing's products and purchases (com.android.billingclient:billing): what the
// BillingClient stand-in answers. No price list is here, so a product has no offers.
package com.android.billingclient.api

class ProductDetails internal constructor(val productId: String, val productType: String) {
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null

    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(val priceAmountMicros: Long, val priceCurrencyCode: String)

    override fun toString() = "ProductDetails(productId=$productId, productType=$productType)"
}

class Purchase internal constructor(
    val products: List<String>,
    internal val productType: String,
    val purchaseToken: String,
    val packageName: String,
    val orderId: String?,
) {
    val purchaseState = PurchaseState.PURCHASED

    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }

    override fun toString() = "Purchase(products=$products, purchaseToken=$purchaseToken, acknowledged=$isAcknowledged)"
}
