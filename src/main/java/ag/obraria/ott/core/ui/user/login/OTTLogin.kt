/*
 * Default login delegate whose view inflates OttLoginBinding and exposes the controls inside its
 * loginBox as the LoginView fields. Once translations arrive, it fills labels, hints and button
 * titles from translation keys. It also wires the forgot-password button to the app's user
 * provider.
 */
package ag.obraria.ott.core.ui.user.login

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.app
import ag.obraria.ott.core.databinding.OttLoginBinding
import ag.obraria.ott.core.underline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

class OTTLogin : LoginDelegate(){

    override fun createView(activity: LoginActivity): LoginView {
        return OTTLoginView(activity)
    }

    private class OTTLoginView(context: Context) : LoginView(context){
        private var binding: OttLoginBinding

        init {
            // With attachToRoot set to true, the inflated layout becomes this FrameLayout's child,
            // so the view shows it with no further setup.
            binding = OttLoginBinding.inflate(LayoutInflater.from(context), this, true)

        }

        /**
         * Every getter asserts that loginBox is non-null with !!, so accessing any field throws if
         * the binding has no loginBox.
         */
        override val emailEditText: EditText
            get() = binding.loginBox!!.emailEditText

        override val passwordEditText: EditText
            get() = binding.loginBox!!.passwordEditText

        /**
         * Narrows the declared View type to ContentLoadingProgressBar within this class.
         */
        override val loadingProgress: ContentLoadingProgressBar
            get() = binding.loginBox!!.loadingProgress

        override val errorTextView: TextView
            get() = binding.loginBox!!.errorText

        override val loginButton: View
            get() = binding.loginBox!!.loginButton

        override val registerButton: View
            get() = binding.loginBox!!.registerButton

        override fun onTranslationsLoaded(data: TranslationsData) {
            super.onTranslationsLoaded(data)

            binding.loginBox!!.forgotPasswordButton.underline()
            binding.loginBox!!.loginLabel.text = data["app_login_login_button_title"]
            binding.loginBox!!.loginButton.text = data["app_register_login_button_title"]
            binding.loginBox!!.registerButton.text = data["app_register_register_button_title"]
            binding.loginBox!!.emailEditText.hint = data["app_login_email_label_placeholder"]
            binding.loginBox!!.passwordEditText.hint = data["app_login_password_label_placeholder"]
            binding.loginBox!!.forgotPasswordButton.text = data["app_login_forgot_password_button_title"]

            // The listener is set only after translations load, so the button does nothing before
            // then; if userProvider is null, a click also does nothing.
            binding.loginBox!!.forgotPasswordButton.setOnClickListener {
                context.app.userProvider?.startForgotPasswordPage(context)
            }
        }
    }
}
