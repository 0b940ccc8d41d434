/*
 * Inflates the products screen layout and hands its list, group list, restore and logout buttons
 * and loading screen to the ProductsView base by accessor. Button texts come from translations.
 */
package ag.obraria.ott.core.ui.user.product

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.app
import ag.obraria.ott.core.databinding.OttProductsBinding
import ag.obraria.ott.core.underline
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * [ProductsView] implementation.
 */
class OTTProductsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ProductsView(context, attrs, defStyleAttr) {
    private val binding = OttProductsBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The logout button shows only when the app requires premium. This is evaluated once at
        // construction, so a later change to the flag is not reflected.
        binding.logoutButton.visibility = if (context.app.premiumRequired) View.VISIBLE else View.GONE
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

    override fun loadingProgress(): View {
        return binding.loadingScreen
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        // Both texts are looked up by translation key and replaced each time translations load.
        binding.restoreButton.text = data["app_iap_restore_button_title"]
        binding.logoutButton.text = data["app_profile_logout_button_title"]
    }
}
