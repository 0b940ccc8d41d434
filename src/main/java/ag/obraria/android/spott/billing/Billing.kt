/*
 * Wraps a Google Play BillingClient in RxJava types so callers can load product details, launch
 * purchases, acknowledge or consume tokens and list purchases. Each public operation first goes
 * through tryConnect, which shares one connection attempt among concurrent callers, then runs the
 * client call and turns its callback into a Single. Purchase results do not come back from
 * launchBillingFlow; they arrive at the shared PurchaseListener, which is handed the waiting
 * emitter before the flow starts.
 */
package ag.obraria.android.spott.billing

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

class Billing(private val activity: Activity) {

    /**
     * Maps each product kind to the string constant the billing library expects in its query and
     * purchase parameters.
     */
    enum class SkuType(val key: String) {
        INAPP(BillingClient.SkuType.INAPP),
        SUBS(BillingClient.SkuType.SUBS)
    }

    private val purchaseListener = PurchaseListener()
    /**
     * Built on first access, so no client exists until a billing call is made; every purchase
     * update is delivered to purchaseListener.
     */
    private val client: BillingClient by lazy {
        BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(purchaseListener)
            .build()
    }
    /**
     * Holds the emitters of subscriptions made while a connection attempt was in flight, so they
     * can be completed together when that attempt finishes.
     */
    private val waitingConnectionEmitter: MutableList<CompletableEmitter> = mutableListOf()
    private var isConnecting = false

    /**
     * Completes at once if the client is ready; otherwise the first subscriber starts the
     * connection and later ones queue. For example, with three calls before setup, the first
     * starts the connection, two are queued, and all three complete in onBillingSetupFinished.
     */
    private fun tryConnect(): Completable {
        return Completable.create { emitter ->
            if (client.isReady) {
                emitter.onComplete()
                return@create
            }

            if (isConnecting) {
                waitingConnectionEmitter += emitter
                return@create
            }

            // Set before startConnection so that subscriptions arriving before the setup callback
            // join the queue instead of starting a second connection.
            isConnecting = true
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    isConnecting = false
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                    for (item in waitingConnectionEmitter) {
                        if (!item.isDisposed) {
                            item.onComplete()
                        }
                    }
                    // Emptied after notifying, so the next attempt starts with a fresh queue.
                    waitingConnectionEmitter.clear()
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Resolves from onPurchasesUpdated in the listener, not from launchBillingFlow; a connection
     * error goes straight to this Single.
     */
    fun purchase(skuDetails: SkuDetails): Single<List<Purchase>> = Single.create { emitter ->
        tryConnect()
            .subscribe(
                {
                    // Must come before the flow launches so that the listener already holds this
                    // emitter when the result callback arrives.
                    purchaseListener.setPurchaseEmitter(emitter)
                    // Launch the billing flow
                    val billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .build()
                    client.launchBillingFlow(activity, billingFlowParams)
                },
                { error ->
                    if (!emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }
            )
    }

    /**
     * Looks the product up first and buys the first match; an empty result becomes an error such
     * as "inapp product gold not found".
     */
    fun purchase(skuType: SkuType, sku: String): Single<List<Purchase>> {
        return getSkuDetails(skuType, sku)
            .flatMap { products ->
                if (products.isNotEmpty()) {
                    purchase(products.first())
                } else {
                    Single.error(Exception("${skuType.key} product $sku not found"))
                }
            }

    }

    /**
     * Queries details for one or more ids of a single product type. A non-OK response fails with
     * the library's debug message, and a null list on OK is reported as empty.
     */
    fun getSkuDetails(skuType: SkuType, vararg sku: String): Single<List<SkuDetails>> =
        Single.create { emitter ->
            tryConnect()
                .retry(3)
                .subscribe(
                    {
                        val skuDetailsParams = SkuDetailsParams
                            .newBuilder()
                            .setType(skuType.key)
                            .setSkusList(sku.toList())
                            .build()

                        // The callback can arrive after the subscriber is gone, so a disposed
                        // emitter is left untouched.
                        client.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
                            if (emitter.isDisposed) {
                                return@querySkuDetailsAsync
                            }
                            when (billingResult.responseCode) {
                                BillingClient.BillingResponseCode.OK -> {
                                    emitter.onSuccess(skuDetailsList ?: emptyList())
                                }
                                else -> {
                                    emitter.onError(Exception(billingResult.debugMessage))
                                }
                            }
                        }
                    },
                    { error ->
                        if (!emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                )
        }

    /**
     * Store failures are not errors here: they are logged and reported as false, while a failed
     * connection still surfaces through onError.
     */
    fun acknowledge(purchaseToken: String): Single<Boolean> = Single.create { emitter ->
        tryConnect()
            .subscribe(
                {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build()

                    client.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                        if (emitter.isDisposed) {
                            return@acknowledgePurchase
                        }
                        val isSuccess = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                        if (!isSuccess) {
                            Log.e("Billing", billingResult.debugMessage)
                        }
                        emitter.onSuccess(isSuccess)
                    }
                },
                { error ->
                    if (!emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }
            )
    }

    /**
     * Same pattern as acknowledge: OK gives true, and any other code is logged with the result and
     * token and gives false.
     */
    fun consume(purchaseToken: String): Single<Boolean> = Single.create { emitter ->
        tryConnect()
            .subscribe(
                {
                    val consumeParams = ConsumeParams
                        .newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build()

                    client.consumeAsync(consumeParams) { billingResult, outToken ->
                        if (emitter.isDisposed) {
                            return@consumeAsync
                        }
                        val isSuccess = billingResult.responseCode == BillingClient.BillingResponseCode.OK

                        if (!isSuccess) {
                            Log.e("Billing", "$billingResult, $outToken")
                        }
                        emitter.onSuccess(isSuccess)
                    }
                },
                { error ->
                    if (!emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }
            )
    }

    /**
     * The suspending queryPurchasesAsync runs inside rxSingle, and its outcome is forwarded to the
     * outer emitter; the inner Single's success value is ignored, and only its errors are passed
     * on while the outer emitter is still live.
     */
    fun queryPurchases(skuType: SkuType) = tryConnect()
        .andThen(
            Single.create<List<Purchase>> { emitter ->
                rxSingle {
                    val result = client.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(skuType.key)
                            .build()
                    )
                    if (emitter.isDisposed) {
                        return@rxSingle
                    }
                    if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        emitter.onSuccess(result.purchasesList ?: emptyList())
                    } else {
                        emitter.onError(Exception(result.billingResult.debugMessage))
                    }
                }.subscribe(
                    { },
                    { error ->
                        if (!emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                )
            }
        )

    /**
     * Ends the client connection; because client is lazy, calling this first creates a client only
     * to close it.
     */
    fun destory() {
        client.endConnection()
    }
}
