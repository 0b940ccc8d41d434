/*
 * Routes purchase results from the billing client to the Single waiting on the current purchase
 * flow. Billing sets the emitter just before launching a flow, and onPurchasesUpdated then
 * finishes it with the purchase list on OK or an error otherwise. Updates that arrive with no
 * emitter set, or with a disposed one, are dropped.
 */
package ag.obraria.android.spott.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class PurchaseListener : PurchasesUpdatedListener {
    private val disposable: Disposable = CompositeDisposable()
    private var emitter: SingleEmitter<List<Purchase>>? = null

    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        val e = emitter ?: return
        if (e.isDisposed) {
            return
        }

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A null purchase list with an OK code is delivered as an empty list.
                e.onSuccess(purchaseList ?: emptyList())
            }
            else -> {
                e.onError(Exception(billingResult.debugMessage))
            }
        }
    }

    /**
     * A previous emitter that is still live has the shared disposable disposed before the new
     * emitter is tied to it.
     */
    fun setPurchaseEmitter(newEmitter: SingleEmitter<List<Purchase>>) {
        val e = this.emitter
        if (e != null && !e.isDisposed) {
            disposable.dispose()
        }
        this.emitter = newEmitter
        newEmitter.setDisposable(disposable)
    }
}
