/*
 * Turns Play Billing purchase-update callbacks into the result of an RxJava Single. A caller
 * registers the Single's emitter through setPurchaseEmitter, and the next onPurchasesUpdated
 * either succeeds with the purchase list or fails with the billing debug message.
 */
package ag.obraria.ott.core.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class PurchaseListener : PurchasesUpdatedListener {
    private var emitter: SingleEmitter<List<Purchase>>? = null
    private val disposable: Disposable = CompositeDisposable()

    override fun onPurchasesUpdated(
        result: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val purchaseEmitter =
            emitter?.takeIf {
                !it.isDisposed
            }
        // Callbacks that arrive with no emitter set, or after the emitter has finished or been
        // disposed, are dropped.
        if (purchaseEmitter == null) return
        if (result.responseCode == BillingResponseCode.OK) {
            // A null purchase list is delivered as an empty list.
            emitter?.onSuccess(purchases ?: emptyList())
        } else {
            emitter?.onError(Exception(result.debugMessage))
        }
    }

    fun setPurchaseEmitter(newEmitter: SingleEmitter<List<Purchase>>) {
        val emitter = this.emitter?.takeIf { !it.isDisposed }
        if (emitter != null) {
            disposable.dispose()
        }
        this.emitter = newEmitter
        newEmitter.setDisposable(disposable)
    }
}
