/*
 * Adapter that shows each product with a card from the delegate. Each card is matched to its Play
 * billing SkuDetails by the product's Google id and marked when that SKU equals selectedSku.
 * Setting products, skuDetails, translations or selectedSku rebinds the whole list. All holders
 * push their clicks into one shared subject.
 */
package ag.obraria.android.spott.ui.user.product

import ag.obraria.android.spott.api.model.Product
import ag.obraria.android.spott.api.model.TranslationsData
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import io.reactivex.rxjava3.subjects.PublishSubject

class ProductsAdapter(
        private val uiDelegate: ProductsUiDelegate
) : RecyclerView.Adapter<ProductsItemViewHolder>() {

    var products = listOf<Product>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var skuDetails: List<SkuDetails> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var translations: TranslationsData? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Has no notifying setter and is read only when holders are created, so it must be set before
     * the list lays out.
     */
    var orientation: Int = 0

    var selectedSku: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * One subject is shared by every holder, so a single subscription receives the SkuDetails of
     * whichever card is clicked.
     */
    val clicks = PublishSubject.create<SkuDetails>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsItemViewHolder {
        val context = parent.context

        val view = uiDelegate.createItem(context)
        // Horizontal lists size cards by content width and full height; vertical lists use full
        // width and content height.
        if (orientation == RecyclerView.HORIZONTAL) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        return ProductsItemViewHolder(view, clicks)
    }

    override fun onBindViewHolder(holder: ProductsItemViewHolder, position: Int) {
        val product = products[position]
        // Takes the first SkuDetails whose sku equals the product's Google id, or null when
        // billing has none.
        val skuDetails = skuDetails.firstOrNull { it.sku == product.id.google }
        // A product without SkuDetails is never marked selected, even when selectedSku is null.
        val isSelected = skuDetails?.sku?.let { it == selectedSku } ?: false

        holder.bind(product, skuDetails, translations, isSelected, selectedSku)
    }

    override fun getItemCount(): Int {
        return products.size
    }

}
