/*
 * Plugs the custom products screen and package card into the shared products UI delegate. create
 * builds the screen for a ProductsActivity, and createItem builds each package card from a
 * context.
 */
package com.seltatix.product

import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.ui.user.product.ProductsItemView
import ag.obraria.ott.core.ui.user.product.ProductsUiDelegate
import ag.obraria.ott.core.ui.user.product.ProductsView
import android.content.Context

class BTNProductsUi : ProductsUiDelegate() {
    override fun create(activity: ProductsActivity): ProductsView = BTNProductsView(activity)
    override fun createItem(context: Context): ProductsItemView = BTNProductsItemView(context)
}
