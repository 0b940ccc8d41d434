/*
 * ProductsUiDelegate that builds an OTTProductsView for the screen and an OTTProductsItemView for
 * each product card.
 */
package ag.obraria.android.spott.ui.user.product

import android.content.Context

class OTTProductsUi : ProductsUiDelegate() {

    override fun create(activity: ProductsActivity): ProductsView {
        return OTTProductsView(activity)
    }

    override fun createItem(context: Context): ProductsItemView {
        return OTTProductsItemView(context)
    }

}
