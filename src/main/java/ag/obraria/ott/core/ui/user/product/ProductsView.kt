/*
 * Declares the contract for a purchasable-products screen as an abstract FrameLayout. Subclasses
 * must supply the products list, a restore button and a logout button. They may also supply a
 * loading indicator and a group list, which default to null, and a list orientation, which
 * defaults to horizontal. Translation, product-details, purchase-validation and extras callbacks
 * do nothing unless overridden, and group filtering is on by default.
 */
package ag.obraria.ott.core.ui.user.product

import ag.obraria.ott.core.api.model.TranslationsData
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails

abstract class ProductsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun productsList(): RecyclerView
    abstract fun restoreButton(): View
    abstract fun logoutButton(): View
    open fun loadingProgress(): View? = null
    open fun productGroupsList(): RecyclerView? = null
    open fun productsListOrientation(): Int = RecyclerView.HORIZONTAL

    open fun onTranslationsLoaded(data: TranslationsData) {}
    open fun onSkuDetailsLoaded(skuDetails: List<ProductDetails>) {}
    open fun onPurchaseValidateSuccess() {}
    open fun bindExtras(extras: Bundle) {}

    open fun filterByGroup(): Boolean = true

}
