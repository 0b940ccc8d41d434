/*
 * Binds the login layout to the LoginView contract by exposing its inputs, buttons and progress
 * views through overridden properties. Text comes later: onTranslationsLoaded fills labels and
 * hints from translation keys and wires the forgot-password action, while bindExtras uses the
 * launch extras to decide whether the payment step indicator appears.
 */
package com.seltatix.login

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.user.login.LoginView
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.underline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.seltatix.databinding.BtnLoginBinding

class BTNLoginView(context: Context) : LoginView(context) {
    private val binding: BtnLoginBinding

    init {
        binding = BtnLoginBinding.inflate(LayoutInflater.from(context), this, true)
        // The step indicator starts hidden, so it stays hidden unless bindExtras is called with
        // the flag set.
        binding.paymentFlowSteps.visibility = GONE
    }

    override val emailEditText: EditText get() = binding.emailEditText

    override val passwordEditText: EditText get() = binding.passwordEditText

    override val loadingProgress: View get() = binding.loadingProgress

    override val errorTextView: TextView get() = binding.errorText

    override val loginButton: View get() = binding.loginButton

    override val registerButton: View get() = binding.registerButton

    override fun onTranslationsLoaded(data: TranslationsData) {
        super.onTranslationsLoaded(data)

        binding.forgotPasswordButton.underline()

        binding.loginLabel.text = data["app_login_login_button_title"]
        // The button text uses a register-screen key, unlike the login label above it.
        binding.loginButton.text = data["app_register_login_button_title"]
        binding.registerButton.text = data["app_register_register_button_title"]

        binding.emailEditText.hint = data["app_login_email_label_placeholder"]
        binding.passwordEditText.hint = data["app_login_password_label_placeholder"]

        binding.forgotPasswordButton.text = data["app_login_forgot_password_button_title"]
        binding.forgotPasswordButton.setOnClickListener {
            // If userProvider is null, the click does nothing.
            context.getApp().userProvider?.startForgotPasswordPage(context)
        }
    }

    override fun bindExtras(extras: Bundle) {
        val showSteps = extras.getBoolean("paymentFlowSteps")
        // A missing "paymentFlowSteps" key reads as false, which hides the indicator.
        binding.paymentFlowSteps.visibility = if (showSteps) VISIBLE else GONE
        binding.paymentFlowSteps.setStep(2)
    }
}
