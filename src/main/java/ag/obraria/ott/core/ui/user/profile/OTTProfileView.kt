/*
 * Builds the profile screen from a view-binding layout. It exposes only the email, products and
 * logout views, and returns null for every session and password-reset hook. User data toggles the
 * member-since row. The subscription list is rebuilt from scratch on each load with one inflated
 * row per subscription. Loaded translations fill the title and the two button labels.
 */
package ag.obraria.ott.core.ui.user.profile

import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.databinding.OttProfileBinding
import ag.obraria.ott.core.databinding.OttProfileSubscriptionBinding
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.text.NumberFormat

class OTTProfileView(context: Context) : ProfileView(context) {
    /**
     * The layout is inflated with attachToRoot set to true, so its views become children of this
     * FrameLayout right away.
     */
    private val binding = OttProfileBinding.inflate(LayoutInflater.from(context), this, true)
    override fun email(): TextView = binding.emailText

    override fun sessionContainer(): View? = null

    override fun productsButton(): View = binding.productsButton

    override fun resetPasswordButton(): View? = null


    override fun sessionItemsContainer(): LinearLayout? = null

    override fun sessionItemView(): Int? = null

    override fun sessionErrorView(): TextView? = null


    override fun logoutButton(): View = binding.logoutButton

    override fun deleteAllSessionsButton(): TextView? = null

    /**
     * If memberSince is null, both the label and the value are hidden, so no empty "member since"
     * row appears.
     */
    override fun onUserDataLoaded(data: OttUserProvider.UserData) {
        data.memberSince?.let {
            binding.memberSinceTitle.visibility = View.VISIBLE
            binding.memberSinceText.visibility = View.VISIBLE
            binding.memberSinceText.text = it.toString("dd MMM yyyy")
        } ?: run {
            binding.memberSinceTitle.visibility = View.GONE
            binding.memberSinceText.visibility = View.GONE
        }
    }

    override fun onActiveSubscriptionsLoaded(subs: List<OttUserProvider.Subscription>) {
        // Old rows are removed first, so repeated calls replace the list instead of adding to it.
        binding.subscriptions.removeAllViews()
        val inflater = LayoutInflater.from(context)
        // Translations are read once for every row. If none are loaded, the date and price labels
        // are null.
        val translations = TranslationManager.data
        val activeUntil = translations?.get("app_profile_subscription_list_active_until")
        val nextPaymentDate = translations?.get("app_profile_subscription_list_next_payment_date")

        subs.forEach {
            // The row is inflated without attaching, so that it can be bound before it is added to
            // the container below.
            val view = inflater.inflate(R.layout.ott_profile_subscription, binding.subscriptions, false)

            with(OttProfileSubscriptionBinding.bind(view)) {
                title.text = it.title
                date.text = activeUntil
                dateValue.text = it.expires.toString("dd.MM.yyyy")

                price.text = nextPaymentDate
                // A missing currency gives an empty symbol, and a missing price gives 0, both
                // formatted with the default locale. For example, "€" and 1234.5 become "€
                // 1,234.5" under an English locale.
                priceValue.text = it.currency?.symbol.orEmpty() + " " + NumberFormat.getNumberInstance().format(it.price ?: 0)
            }

            binding.subscriptions.addView(view)
        }
    }

    /**
     * Only the title and the two button labels are translated here. Subscription labels come from
     * TranslationManager when that list loads.
     */
    override fun onTranslationsLoaded(data: TranslationsData) = with(binding) {
        title.text = data["mobile_app_app_profile_title_label"]
        logoutButton.text = data["mobile_app_app_profile_logout_button_title"]
        productsButton.text = data["mobile_app_app_register_packages_label"]
    }
}
