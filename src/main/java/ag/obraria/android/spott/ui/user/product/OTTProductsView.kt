/*
 * Products screen layout that hands its product list, group list, restore button and logout button
 * to ProductsView through the getter overrides. The logout button is shown only when
 * app.premiumRequired is set. The button labels are filled from translations when they arrive.
 */
package ag.obraria.android.spott.ui.user.product

import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.app
import ag.obraria.android.spott.databinding.OttProductsBinding
import ag.obraria.android.spott.underline
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

class OTTProductsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ProductsView(context, attrs, defStyleAttr) {

    private val binding: OttProductsBinding = OttProductsBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Visibility is decided once, when the view is built, and does not follow later changes to
        // premiumRequired.
        binding.logoutButton.isVisible = context.app.premiumRequired
        binding.restoreButton.underline()
        binding.logoutButton.underline()
    }

    override fun productsList(): RecyclerView {
        return binding.recyclerView
    }

    override fun restoreButton(): View {
        return binding.restoreButton
    }

    override fun logoutButton(): View {
        return binding.logoutButton
    }

    override fun productGroupsList(): RecyclerView {
        return binding.productGroups
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        // Both labels are reassigned on every translations load, so the latest data replaces the
        // earlier text.
        binding.restoreButton.text = data.get("app_iap_restore_button_title")
        binding.logoutButton.text = data.get("app_profile_logout_button_title")
    }

}
