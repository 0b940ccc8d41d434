/*
 * Renders one payment package as a card: a translated title, a price from Play Billing product
 * details, period and description texts, a choose button and benefit rows. bind fills every field
 * on each call because the list reuses the view for other packages. The package's recommended flag
 * switches the card background, the button background and the benefit check tint to highlighted
 * variants.
 */
package ag.obraria.ott.core.ui.user.product

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.databinding.OttProductsItemBinding
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.billingclient.api.ProductDetails
import com.squareup.picasso.Picasso
import java.text.NumberFormat
import java.util.Currency

class OTTProductsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ProductsItemView(context, attrs, defStyleAttr) {
    private val binding = OttProductsItemBinding.inflate(LayoutInflater.from(context), this, true)

    override fun bind(p: OttPaymentPackage, skuDetails: ProductDetails?, translations: TranslationsData?, selected: Boolean, selectedSku: String?) {
        if ("".isEmpty()) {
            // Translated keys fall back to the key itself when no translation exists
            binding.title.text = translations?.get(p.translationKeys.title) ?: p.translationKeys.title
            binding.title.visibility = View.VISIBLE
            binding.productIcon.visibility = View.GONE
        } else {
            Picasso.get()
                .load("")
                .into(binding.productIcon)

            binding.title.visibility = View.GONE
            binding.productIcon.visibility = View.VISIBLE
        }

        // The first pricing phase of the first offer, or null when details are missing or have no
        // subscription offers; null leaves the price and currency texts empty.
        val phase = skuDetails?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()

        binding.price.text = phase?.let {
            // Micros are divided twice by 1000; for example, 9990000 micros gives 9.99, formatted
            // with the default locale's number format.
            NumberFormat.getNumberInstance().format(it.priceAmountMicros / 1000.0f / 1000.0f)
        }
        binding.priceCurrency.text = phase?.let {
            // The currency code, such as "EUR", is mapped to its symbol for the default locale.
            Currency.getInstance(it.priceCurrencyCode).symbol
        }
        binding.pricePeriod.text = translations?.get(p.translationKeys.pricePeriod) ?: p.translationKeys.pricePeriod
        binding.priceDescription.text = translations?.get(p.translationKeys.priceDescription) ?: p.translationKeys.priceDescription

        binding.chooseButton.text = translations?.get(p.translationKeys.chooseButton) ?: p.translationKeys.chooseButton

        val recommended = p.recommended

        // Earlier rows are cleared so that a recycled card does not pile up benefits from previous
        // binds.
        binding.benefits.removeAllViews()
        p.translationKeys.benefits.forEach {
            val benefit = translations?.get(it) ?: it

            // A benefit whose translation is an empty string is left out entirely.
            if (benefit.isNotEmpty()) {
                binding.benefits.addView(createBenefitView(benefit, recommended))
            }
        }

        binding.productBackground.setBackgroundResource(
            if (recommended)
                R.drawable.ott_product_background_highlighted
            else
                R.drawable.ott_product_background
        )

        binding.chooseButton.setBackgroundResource(
            if (recommended)
                R.drawable.ott_product_choose_button_highlighted
            else
                R.drawable.ott_product_choose_button
        )
    }

    /**
     * The view holder attaches its click listener to this button, so only the button triggers a
     * purchase click.
     */
    override fun clickArea(): View = binding.chooseButton

    private fun createBenefitView(title: String, recommended: Boolean): View {
        // Inflated without attaching so the parent's layout params apply; the caller adds the row.
        val view = LayoutInflater.from(context).inflate(R.layout.ott_products_item_benefit, binding.benefits, false)
        val color = if (recommended) R.color.products_item_benefit_check_highlighted else R.color.products_item_benefit_check

        // SRC_ATOP tints the check icon's opaque pixels with the chosen color.
        view.findViewById<ImageView>(R.id.icon).setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP)
        view.findViewById<TextView>(R.id.text).text = title
        return view
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
