/*
 * Feeds payment packages into a RecyclerView of delegate-built item cards, pairing each package
 * with Play Billing details by Google product id. Every property setter triggers a full rebind.
 * Taps on an item's choose area reach the clicks subject through the view holders, which all share
 * it.
 */
package ag.obraria.ott.core.ui.user.product

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.core.api.model.TranslationsData
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Products list adapter
 */
class ProductsAdapter(private val uiDelegate: ProductsUiDelegate) : RecyclerView.Adapter<ProductsItemViewHolder>() {
    /**
     * Read only in onCreateViewHolder, so it must be set before items are created.
     */
    var orientation = RecyclerView.HORIZONTAL

    var translations: TranslationsData? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var products: List<OttPaymentPackage> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var skuDetails: List<ProductDetails> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var selectedSku: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Emits the details of a tapped item. A single subject is shared by every holder this adapter
     * creates.
     */
    val clicks = PublishSubject.create<ProductDetails>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsItemViewHolder {
        val view = uiDelegate.createItem(parent.context)

        if (orientation == RecyclerView.HORIZONTAL) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        return ProductsItemViewHolder(view, clicks)
    }

    override fun onBindViewHolder(holder: ProductsItemViewHolder, position: Int) {
        val p = products[position]

        // Null when no details have loaded for this package's Google id; such an item binds
        // without a price and ignores clicks.
        val skuDetails = skuDetails.find {
            it.productId == p.id.google
        }

        // Selected only when details exist and their productId equals selectedSku; a null
        // selectedSku selects nothing.
        holder.bind(p, skuDetails, translations, skuDetails?.productId?.let { it == selectedSku } ?: false, selectedSku)
    }

    override fun getItemCount(): Int {
        return products.size
    }
}
