/*
 * Renders one subscription package card for the products screen. bind shows the package title and
 * a price taken from the first pricing phase of the first subscription offer in the billing
 * ProductDetails. It also shows a period label looked up in translations. Selection state drives
 * the card outline, the button text and colours, and the opacity. clickArea hands the choose
 * button to the base ProductsItemView as the tap target.
 */
package com.seltatix.product

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.user.product.ProductsItemView
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.android.billingclient.api.ProductDetails
import com.seltatix.R
import com.seltatix.databinding.BtnProductsItemBinding
import java.text.NumberFormat
import java.util.Currency

class BTNProductsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ProductsItemView(context, attrs) {

    private val binding = BtnProductsItemBinding.inflate(LayoutInflater.from(context), this, true)

    override fun bind(
        p: OttPaymentPackage,
        skuDetails: ProductDetails?,
        translations: TranslationsData?,
        selected: Boolean,
        selectedSku: String?,
    ) {
        // If the details, offers or phases are missing, this is null, which leaves the price text
        // empty.
        val subscriptionDetails = skuDetails?.subscriptionOfferDetails
            ?.firstOrNull()
            ?.pricingPhases?.pricingPhaseList
            ?.firstOrNull()

        binding.title.text = p.translationKeys.title
        binding.title.isVisible = true
        binding.price.text = subscriptionDetails?.run {
            val symbol = Currency.getInstance(priceCurrencyCode).symbol
            // Micros are divided by 1000 twice, so 4990000 becomes 4.99, which the default
            // locale's number format shows as "4.99" in an English locale.
            val value = NumberFormat.getNumberInstance().format((priceAmountMicros / 1000f) / 1000f)
            "$symbol $value"
        }
        binding.pricePeriod.text = translations?.get(p.translationKeys.pricePeriod)

        binding.cardView.apply {
            // Only the selected card gets a blue outline 4.toPx() wide; the others have a
            // zero-width white stroke.
            strokeWidth = if (selected) 4.toPx() else 0
            setStrokeColor(ColorStateList.valueOf(if (selected) ContextCompat.getColor(context, R.color.btn_blue) else Color.WHITE))
            invalidate()
        }

        binding.chooseButton.setText(if (selected) ag.obraria.ott.core.R.string.confirm else ag.obraria.ott.core.R.string.choose)
        binding.chooseButton.setBackgroundTintList(ColorStateList.valueOf(if (selected) ContextCompat.getColor(context, R.color.btn_blue) else Color.WHITE))
        binding.chooseButton.setTextColor(if (selected) Color.WHITE else ContextCompat.getColor(context, R.color.btn_blue))
        // Opacity follows the same rule as the group cards: a card is dimmed to 0.75 only when
        // some other SKU is selected.
        alpha = if (selectedSku.isNullOrBlank() || selected) 1f else 0.75f
    }

    override fun clickArea(): View = binding.chooseButton
}
