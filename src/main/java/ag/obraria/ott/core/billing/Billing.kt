/*
 * Wraps the Play Billing client for one Activity in RxJava Singles. Each public call first runs
 * tryConnect. tryConnect completes when the client is ready, and while a connection attempt is
 * pending it queues later callers so that only one attempt runs. Once connected, each call issues
 * one billing request and maps its callback onto the Single. The connection subscriptions are kept
 * in compositeDisposable, which destory clears after ending the connection.
 */
package ag.obraria.ott.core.billing

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.rx3.rxSingle

class Billing(private val activity: Activity) {
    /**
     * Attached to the client when the client is built, so it receives purchase updates from the
     * billing flow.
     */
    private val purchaseListener = PurchaseListener()
    /**
     * True from startConnection until onBillingSetupFinished, so a second connection is not
     * started while one is pending.
     */
    private var isConnecting = false
    /**
     * Emitters from tryConnect calls made during a pending attempt; they are completed and the
     * list is emptied when setup finishes.
     */
    private val waitingConnectionEmitter = mutableListOf<CompletableEmitter>()

    /**
     * Built on first access, so constructing Billing does not touch the billing service. Pending
     * purchases are allowed for one-time products.
     */
    private val client: BillingClient by lazy {
        BillingClient.newBuilder(activity)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener(purchaseListener)
            .build()
    }

    /**
     * Holds the tryConnect subscriptions of the public calls so that destory can drop them.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Completes at once if the client is ready. Otherwise it joins a running attempt or starts a
     * new one. It completes when setup finishes, whatever the setup's response code.
     */
    private fun tryConnect(): Completable =
        Completable.create { emitter ->
            if (client.isReady) {
                emitter.onComplete()
            } else {
                // A connection attempt is already running; complete this emitter once it finishes
                if (isConnecting) {
                    waitingConnectionEmitter.add(emitter)
                    return@create
                }
                isConnecting = true

                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingServiceDisconnected() {
                    }

                    override fun onBillingSetupFinished(result: BillingResult) {
                        // Reset before the emitters complete, so a tryConnect made after this
                        // point starts a fresh attempt if the client is not ready.
                        isConnecting = false
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }

                        // Example: three calls during one attempt. The first owns this listener,
                        // the other two wait in the list, and all three complete in this callback.
                        waitingConnectionEmitter.forEach {
                            if (!it.isDisposed) {
                                it.onComplete()
                            }
                        }
                        waitingConnectionEmitter.clear()
                    }
                })
            }
        }

    /**
     * Launches the billing flow once connected. Only connection errors are emitted here; Play
     * Billing delivers the outcome of the flow to the listener set on the client.
     */
    fun  purchase(skuDetails: ProductDetails): Single<List<Purchase>> =
        Single.create { emitter ->
            val disposable = tryConnect().subscribe({
                val productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder().
                setProductDetails(skuDetails)
                // For a subscription, the first offer's token is used. A one-time product has no
                // subscription offers, so no token is set.
                skuDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken?.let {
                    productDetailsParamsList.setOfferToken(it)
                }

                val params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(listOf(productDetailsParamsList.build())).build()
                client.launchBillingFlow(activity, params)
            }, {
                if (!emitter.isDisposed) {
                    emitter.onError(it)
                }
            })
            compositeDisposable.add(disposable)
        }

    /**
     * Looks the product up first, then buys its first match. An empty lookup becomes an error, for
     * example "subs product gold not found" for type "subs" and id "gold".
     */
    fun purchase(skuType: String, sku: String): Single<List<Purchase>> =
        getSkuDetails(skuType, sku).flatMap {
            if (it.isNotEmpty()) {
                purchase(it.first())
            } else {
                Single.error(Exception("$skuType product $sku not found"))
            }
        }

    /**
     * retry(3) resubscribes to tryConnect up to three more times when it errors before the failure
     * reaches this emitter.
     */
    fun getSkuDetails(skuType: String, vararg sku: String): Single<List<ProductDetails>> =
        Single.create { emitter ->
            val disposable = tryConnect().retry(3).subscribe({
                // Builds one product entry per id, all with the same type, so several ids share a
                // single query.
                val skuList = sku.map {
                    SkuDetailsParams.newBuilder()
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(skuType)
                        .setProductId(it)
                        .build()
                }
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(skuList)
                    .build()
                client.queryProductDetailsAsync(params) { result, details ->
                    if (!emitter.isDisposed) {
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            // Emits the details list on OK. Any other response code becomes an
                            // error carrying the client's debug message.
                            emitter.onSuccess(details.productDetailsList)
                        } else {
                            emitter.onError(Exception(result.debugMessage))
                        }
                    }
                }
            }, {
                if (!emitter.isDisposed) {
                    emitter.onError(it)
                }
            })
            compositeDisposable.add(disposable)
        }

    /**
     * Emits true only when the response is OK. Other codes are logged and emitted as false rather
     * than as errors, so the Single errors only when the connection fails.
     */
    fun acknowledge(purchaseToken: String): Single<Boolean> =
        Single.create { emitter ->
            val disposable = tryConnect().subscribe({
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
                client.acknowledgePurchase(params, object : AcknowledgePurchaseResponseListener {
                    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
                        if (!emitter.isDisposed) {
                            val isPurchaseUpdated = result.responseCode == BillingClient.BillingResponseCode.OK
                            if (!isPurchaseUpdated) {
                                Log.e("Billing", result.debugMessage)
                            }
                            emitter.onSuccess(isPurchaseUpdated)
                        }
                    }
                })
            }, {
                if (!emitter.isDisposed) {
                    emitter.onError(it)
                }
            })
            compositeDisposable.add(disposable)
        }

    /**
     * Follows the same pattern as acknowledge but consumes the purchase. The log line carries the
     * whole result and the returned token.
     */
    fun consume(purchaseToken: String): Single<Boolean> =
        Single.create { emitter ->
            val disposable = tryConnect().subscribe({
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
                client.consumeAsync(params, object: ConsumeResponseListener {
                    override fun onConsumeResponse(result: BillingResult, outToken: String) {
                        if (!emitter.isDisposed) {
                            val isPurchaseUpdated = result.responseCode == BillingClient.BillingResponseCode.OK
                            if (!isPurchaseUpdated) {
                                Log.e("Billing", "$result, $outToken")
                            }
                            emitter.onSuccess(isPurchaseUpdated)
                        }
                    }
                })
            }, {
                if (!emitter.isDisposed) {
                    emitter.onError(it)
                }
            })
            compositeDisposable.add(disposable)
        }

    /**
     * Unlike the other calls, this chains the connection with andThen. A connection error flows
     * straight into the returned Single, and the subscription is not added to compositeDisposable.
     */
    fun queryPurchases(skuType: String): Single<List<Purchase>> =
        tryConnect().andThen(
            Single.create { emitter ->
                // rxSingle is cold, so it has to be subscribed to run the query
                rxSingle {
                    val params = QueryPurchasesParams.newBuilder()
                        .setProductType(skuType)
                        .build()
                    // This is the suspending billing extension, run inside the coroutine that
                    // rxSingle starts.
                    val result = client.queryPurchasesAsync(params)
                    if (!emitter.isDisposed) {
                        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            emitter.onSuccess(result.purchasesList)
                        } else {
                            emitter.onError(Exception(result.billingResult.debugMessage))
                        }
                    }
                }.subscribe({}, {
                    if (!emitter.isDisposed) {
                        emitter.onError(it)
                    }
                })
            }
        )

    /**
     * Ends the connection, then disposes the held subscriptions. clear leaves compositeDisposable
     * usable for later calls.
     */
    fun destory() {
        client.endConnection()
        compositeDisposable.clear()
    }
}
