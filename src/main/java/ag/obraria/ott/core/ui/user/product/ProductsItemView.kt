/*
 * Base card for one payment package in the products list. Subclasses render a package and name the
 * view that receives clicks.
 */
package ag.obraria.ott.core.ui.user.product

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.android.billingclient.api.ProductDetails

abstract class ProductsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    abstract fun bind(p: OttPaymentPackage, skuDetails: ProductDetails?, translations: TranslationsData?, selected: Boolean, selectedSku: String?)

    abstract fun clickArea(): View?

    protected fun formatPeriod(p: String): String {
        // Maps ISO 8601 period strings to a suffix: for example, "P6M" becomes "/6  " followed by
        // the months string. Any unlisted period is returned unchanged.
        return when (p) {
            "P1Y" -> "/ " + context.resources.getString(R.string.yearly)
            "P6M" -> "/6  " + context.resources.getString(R.string.months)
            "P3M" -> "/3  " + context.resources.getString(R.string.months)
            "P1M" -> "/ " + context.resources.getString(R.string.monthly)
            "P1W" -> "/ " + context.resources.getString(R.string.weekly)
            else -> p
        }
    }
}
