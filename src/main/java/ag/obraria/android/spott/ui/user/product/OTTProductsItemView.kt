/*
 * Renders one purchasable product card. bind shows the product's icon or its translated title,
 * then fills the price from the optional SkuDetails and the period, description and button text
 * from translation keys. It also rebuilds one benefit row per translated benefit. A recommended
 * product gets highlighted backgrounds and check colours. clickArea exposes the choose button as
 * the tappable part.
 */
package ag.obraria.android.spott.ui.user.product

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Product
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.databinding.OttProductsItemBinding
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.android.billingclient.api.SkuDetails
import com.squareup.picasso.Picasso
import java.text.NumberFormat
import java.util.Currency

class OTTProductsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ProductsItemView(context, attrs, defStyleAttr) {

    /**
     * Inflated straight into this view, with true attaching it as a child.
     */
    private val binding: OttProductsItemBinding = OttProductsItemBinding.inflate(LayoutInflater.from(context), this, true)

    override fun bind(product: Product, skuDetails: SkuDetails?, translations: TranslationsData?, isSelected: Boolean, selectedSku: String?) {
        // An icon takes precedence over the title, so only one of the two is visible.
        if (!product.icon.isNullOrEmpty()) {
            Picasso.get()
                    .load(product.icon)
                    .into(binding.productIcon)
            binding.title.isVisible = false
            binding.productIcon.isVisible = true
        } else {
            // The product title is a translation key; a null key or missing translations leaves
            // the text empty.
            binding.title.text = product.title?.let { translations?.get(it) }
            binding.title.isVisible = true
            binding.productIcon.isVisible = false
        }

        // Micros are divided by one million and formatted for the default locale, so 4990000 is
        // shown as 4.99; without SkuDetails the price is cleared.
        binding.price.text = skuDetails?.let { NumberFormat.getNumberInstance().format(it.priceAmountMicros / 1000f / 1000f) }
        // The currency code is turned into its display symbol for the default locale.
        binding.priceCurrency.text = skuDetails?.let { Currency.getInstance(it.priceCurrencyCode).symbol }
        binding.pricePeriod.text = product.price_period?.let { translations?.get(it) }
        binding.priceDescription.text = product.price_description?.let { translations?.get(it) }

        binding.chooseButton.text = product.choose_button?.let { translations?.get(it) }

        val highlighted = product.recommended

        // Cards are reused by the list, so old benefit rows must be cleared or they would pile up
        // across binds.
        binding.benefits.removeAllViews()
        product.benefits.forEach {
            // A benefit whose translation is missing or empty is skipped rather than shown as a
            // blank row.
            val text = translations?.get(it) ?: return@forEach
            if (text.isEmpty()) return@forEach

            val benefitView = createBenefitView(text, highlighted)
            binding.benefits.addView(benefitView)
        }

        binding.productBackground.setBackgroundResource(if (highlighted) {
            R.drawable.ott_product_background_highlighted
        } else {
            R.drawable.ott_product_background
        })
        binding.chooseButton.setBackgroundResource(if (highlighted) {
            R.drawable.ott_product_choose_button_highlighted
        } else {
            R.drawable.ott_product_choose_button
        })
    }

    private fun createBenefitView(title: String, highlighted: Boolean): View {
        val inflater = LayoutInflater.from(context)
        // Inflated against the benefits container to get its layout params, but not attached; bind
        // adds it.
        val benefitView = inflater.inflate(R.layout.ott_products_item_benefit, binding.benefits, false);

        // Tints the check icon, using the highlighted colour for recommended products.
        benefitView.findViewById<ImageView>(R.id.icon)
                .setColorFilter(ContextCompat.getColor(context,
                        if (highlighted) {
                            R.color.products_item_benefit_check_highlighted
                        } else {
                            R.color.products_item_benefit_check
                        }
                ), PorterDuff.Mode.SRC_ATOP)
        benefitView.findViewById<TextView>(R.id.text)
                .text = title

        return benefitView
    }

    override fun clickArea(): View {
        return binding.chooseButton
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

}
