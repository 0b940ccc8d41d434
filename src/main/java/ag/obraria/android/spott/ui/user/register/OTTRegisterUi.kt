/*
 * Supplies the registration screen's view: create returns an OTTRegisterView bound to the inflated
 * OttRegisterBinding. The view answers the RegisterView accessors with widgets from the binding's
 * registerBox, and its lifecycle, extras, config and additional-settings hooks do nothing.
 * Translations set the login button text and the register label and button text.
 */
package ag.obraria.android.spott.ui.user.register

import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.databinding.OttRegisterBinding
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

class OTTRegisterUi : RegisterUiDelegate() {
    override fun create(activity: RegisterActivity): RegisterView {
        return OTTRegisterView(activity)
    }

    class OTTRegisterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr), RegisterView {

        /**
         * Inflating with attachToRoot true adds the layout as a child of this FrameLayout during
         * construction, so every accessor below is usable right after create returns.
         */
        private val binding = OttRegisterBinding.inflate(LayoutInflater.from(context), this, true)

        override fun view(): View = this

        /**
         * These overrides are intentionally empty, so this view reacts to no activity, extras or
         * config events.
         */
        override fun onActivityCreate(registerActivity: RegisterActivity) {}

        override fun onActivityDestroy() {}

        override fun bindExtras(extras: Bundle) {}

        override fun onConfigLoaded(config: Config) {}

        override fun showAdditionalSettings(
            lifecycleScope: LifecycleCoroutineScope,
            callback: RegisterUiDelegate.AdditionalSettingsCallback,
        ) {}

        override fun onTranslationsLoaded(data: TranslationsData) {
            binding.registerBox.apply {
                loginButton.text = data["app_login_login_button_title"]
                registerLabel.text = data["app_register_register_button_title"]
                // Uses the same translation key as registerLabel, so the label and the button
                // always show identical text.
                registerButton.text = data["app_register_register_button_title"]
            }
        }

        override fun fieldsContainer(): RecyclerView? {
            return binding.registerBox.recyclerView
        }

        override fun registerButton(): View? {
            return binding.registerBox.registerButton
        }

        override fun errorText(): TextView? {
            return binding.registerBox.errorText
        }

        override fun errorTextHiddenVisibility(): Int? {
            // INVISIBLE rather than GONE keeps the error text's space reserved, so hiding it does
            // not shift the layout.
            return INVISIBLE
        }

        override fun loadingProgress(): ContentLoadingProgressBar? {
            return binding.registerBox.loadingProgress
        }

        override fun loginButton(): View? {
            return binding.registerBox.loginButton
        }
    }
}
