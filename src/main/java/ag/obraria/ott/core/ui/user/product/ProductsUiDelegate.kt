/*
 * Factory a products screen uses to build its main view and item cards.
 */
package ag.obraria.ott.core.ui.user.product

import android.content.Context

abstract class ProductsUiDelegate {
    abstract fun create(activity: ProductsActivity): ProductsView
    abstract fun createItem(context: Context): ProductsItemView
}
