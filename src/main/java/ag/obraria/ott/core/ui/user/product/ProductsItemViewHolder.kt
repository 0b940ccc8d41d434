/*
 * Wraps an item card and forwards taps on its click area to the adapter's shared subject, carrying
 * the details bound most recently.
 */
package ag.obraria.ott.core.ui.user.product

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.core.api.model.TranslationsData
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Products list item view holder.
 */
class ProductsItemViewHolder(
    private val productsItemView: ProductsItemView,
    clicks: PublishSubject<ProductDetails>
) : RecyclerView.ViewHolder(productsItemView) {
    /**
     * Replaced on every bind so that the listener, set once, emits the current item's details.
     */
    private var skuDetails: ProductDetails? = null

    init {
        // When clickArea returns null, no listener is set and the item never emits.
        productsItemView.clickArea()?.setOnClickListener {
            // Taps are dropped while no product details are bound.
            skuDetails?.let {
                clicks.onNext(it)
            }
        }
    }

    fun bind(p: OttPaymentPackage, skuDetails: ProductDetails?, translations: TranslationsData?, selected: Boolean, selectedSku: String?) {
        this.skuDetails = skuDetails

        productsItemView.bind(p, skuDetails, translations, selected, selectedSku)
    }
}
