/*
 * Supplies the login view for the delegate: an inflated layout whose nested login box provides
 * every widget the base view asks for. When translations arrive, the box's label, button titles
 * and input hints are filled from translation keys. The forgot-password button is also underlined
 * and wired to the app's user provider.
 */
package ag.obraria.android.spott.ui.user.login

import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.databinding.OttLoginBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.underline
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar

class OTTLogin : LoginDelegate() {

    override fun createView(activity: LoginActivity): LoginView {
        return OTTLoginView(activity)
    }

    /**
     * Inflated with attach set to true, so the layout becomes this view's child as soon as the
     * view is constructed.
     */
    private class OTTLoginView(context: Context) : LoginView(context) {
        private val binding = OttLoginBinding.inflate(LayoutInflater.from(context), this, true)

        /**
         * Each getter reads loginBox on every access, and the !! throws a NullPointerException if
         * the binding's loginBox is null.
         */
        override val emailEditText: EditText?
            get() = binding.loginBox!!.emailEditText
        override val passwordEditText: EditText?
            get() = binding.loginBox!!.passwordEditText
        override val loadingProgress: ContentLoadingProgressBar?
            get() = binding.loginBox!!.loadingProgress
        override val errorTextView: TextView?
            get() = binding.loginBox!!.errorText
        override val loginButton: View?
            get() = binding.loginBox!!.loginButton
        override val registerButton: View?
            get() = binding.loginBox!!.registerButton

        override fun onTranslationsLoaded(data: TranslationsData) {
            super.onTranslationsLoaded(data)

            binding.loginBox!!.forgotPasswordButton.underline()
            binding.loginBox!!.loginLabel.text = data["app_login_login_button_title"]
            // The login button uses the register screen's login-title key, while the label above
            // it uses the login screen's key.
            binding.loginBox!!.loginButton.text = data["app_register_login_button_title"]
            binding.loginBox!!.registerButton.text = data["app_register_register_button_title"]
            binding.loginBox!!.emailEditText.hint = data["app_login_email_label_placeholder"]
            binding.loginBox!!.passwordEditText.hint = data["app_login_password_label_placeholder"]
            binding.loginBox!!.forgotPasswordButton.text = data["app_login_forgot_password_button_title"]
            // Set again on each translation delivery, replacing the previous listener. If the app
            // has no user provider, a tap does nothing.
            binding.loginBox!!.forgotPasswordButton.setOnClickListener {
                context.getApp().userProvider?.startForgotPasswordPage(context)
            }
        }
    }
}
