/*
 * Supplies the default registration screen, where the delegate's create builds an OTTRegisterView
 * for the activity. The view inflates its binding into itself and answers each RegisterView
 * accessor with a child of the included registerBox layout. Its lifecycle hooks and additional
 * settings do nothing.
 */
package ag.obraria.ott.core.ui.user.register

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.databinding.OttRegisterBinding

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
    override fun create(activity: RegisterActivity): RegisterUiDelegate.RegisterView {
        return OTTRegisterView(activity)
    }

    class OTTRegisterView
    /**
     * JvmOverloads generates the (Context), (Context, AttributeSet) and full constructors, so the
     * view can be built from code or from XML.
     */
    @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr),
        RegisterUiDelegate.RegisterView {
        // Inflated with attachToParent true, so the layout becomes this FrameLayout's child and
        // view() can return this.
        private val binding: OttRegisterBinding = OttRegisterBinding.inflate(LayoutInflater.from(context), this, true)
        override fun bindExtras(extras: Bundle) {
        }

        override fun onActivityCreate(registerActivity: RegisterActivity) {
        }

        override fun onActivityDestroy() {
        }

        override fun loginButton(): View {
            // registerBox is nullable in the binding, so these accessors require it and throw
            // NullPointerException when it is absent.
            return binding.registerBox!!.loginButton
        }

        override fun fieldsContainer(): RecyclerView {
            return binding.registerBox!!.recyclerView
        }

        override fun errorText(): TextView {
            return binding.registerBox!!.errorText
        }

        override fun errorTextHiddenVisibility(): Int? {
            // INVISIBLE keeps the hidden error text's space, so showing it does not shift the
            // form.
            return View.INVISIBLE
        }

        override fun loadingProgress(): ContentLoadingProgressBar {
            return binding.registerBox!!.loadingProgress
        }

        override fun view(): View {
            return this
        }

        // Offers no additional settings, in line with the base delegate's
        // hasAdditionalSettingsAfterRegister returning false.
        override fun showAdditionalSettings(lifecycleScope: LifecycleCoroutineScope, callback: RegisterUiDelegate.AdditionalSettingsCallback) {}

        override fun registerButton(): View {
            return binding.registerBox!!.registerButton
        }

        override fun onTranslationsLoaded(data: TranslationsData) {
            // The first !! lets the next lines use registerBox directly. The register label and
            // the register button share one translation key.
            binding.registerBox!!.loginButton.text = data.get("app_login_login_button_title")
            binding.registerBox.registerLabel.text = data.get("app_register_register_button_title")
            binding.registerBox.registerButton.text = data.get("app_register_register_button_title")
        }
    }
}
