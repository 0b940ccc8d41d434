// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing, billing-ktx): there is no
// Play Store here. The client connects at once; it knows the products it is asked about but no prices,
// and a purchase flow is paid only with a purchase token that a test put into stubs.billing.PlayStore
// (else it ends as cancelled: unpaid). Purchases made that way stay listed while their token stays paid.
// Results reach the listeners on the main thread, as from the Play Store.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import stubs.billing.PlayStore

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener?) {
    private val main = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        // This stub never calls onBillingServiceDisconnected, whereas the library calls it when
        // the connection to the Play Store service drops.
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        isReady = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = params.productList.map { ProductDetails(it.productId, it.productType) }
        main.post { listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), QueryProductDetailsResult(details)) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val product = params.productDetailsParamsList.first().productDetails
        val token = PlayStore.paidTokens.firstOrNull { token -> purchases.none { it.purchaseToken == token } }
        main.post {
            if (token == null) {
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null)
            } else {
                val purchase = Purchase(listOf(product.productId), product.productType, token, context.packageName, "order-${purchases.size + 1}")
                purchases += purchase
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
            }
        }
        // This stub answers OK even when isReady is false, where the library returns an error
        // response code for a client that is not connected.
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = purchases.firstOrNull { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        main.post { listener.onAcknowledgePurchaseResponse(result(purchase)) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val purchase = purchases.firstOrNull { it.purchaseToken == params.purchaseToken }
        purchases.remove(purchase)
        main.post { listener.onConsumeResponse(result(purchase), params.purchaseToken) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val owned = purchases.filter { it.productType == params.productType && it.purchaseToken in PlayStore.paidTokens }
        main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), owned) }
    }

    private fun result(purchase: Purchase?) =
        if (purchase != null) BillingResult(BillingResponseCode.OK) else BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned")

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        fun enableAutoServiceReconnection() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        // The library's build() throws when enablePendingPurchases was not called or no purchases
        // listener was set; this stub builds a client either way and simply never reports purchase
        // updates without a listener.
        fun build() = BillingClient(context, listener)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        /** What this device's store holds: the purchases made through the flow. */
        private val purchases = CopyOnWriteArrayList<Purchase>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "") {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, result: QueryProductDetailsResult)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

class QueryProductDetailsResult(val productDetailsList: List<ProductDetails>)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    suspendCoroutine { continuation ->
        queryPurchasesAsync(params) { result, purchases -> continuation.resume(PurchasesResult(result, purchases)) }
    }
