/*
 * Supplies the OTT products screen and OTT item cards through the delegate's factory methods.
 */
package ag.obraria.ott.core.ui.user.product

import android.content.Context

class OTTProductsUi : ProductsUiDelegate() {
    override fun create(activity: ProductsActivity): ProductsView {
        return OTTProductsView(activity)
    }

    override fun createItem(context: Context): ProductsItemView {
        return OTTProductsItemView(context)
    }
}
