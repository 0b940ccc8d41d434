/*
 * Collects an email and asks the backend to send a password-reset message, then hands off to a
 * success screen. A loading overlay covers the layout until onTranslationsLoaded fills in the
 * texts and may replace the default validation message. Tapping the request button runs the API
 * call in lifecycleScope behind the overlay. On success this screen closes and the success screen
 * opens with the email. On failure the overlay hides and the error text shows. The up arrow and
 * the login button both just finish this screen.
 */
package com.seltatix.password

import ag.obraria.ott.api.domain.password.OttTriggerPasswordResetParams
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.seltatix.databinding.BtnResetPasswordRequestBinding
import kotlinx.coroutines.launch

class BTNResetPasswordRequestActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BTNResetPasswordRequestActivity::class.java))
        }
    }

    private lateinit var binding: BtnResetPasswordRequestBinding

    /**
     * Fallback message for an empty field, used only if the translations lack the validation key.
     */
    private var emailNotValidText = "Email not valid"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BtnResetPasswordRequestBinding.inflate(layoutInflater).apply {
            // The overlay stays up until translations arrive, and INVISIBLE keeps the error text's
            // layout space so showing it later does not shift the views.
            loadingScreen.visibility = View.VISIBLE
            errorText.visibility = View.INVISIBLE
        }
        setContentView(binding.root)

        createToolbar()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.apply {
            // The login button only closes this screen, returning to whatever started it.
            loginButton.setOnClickListener { finish() }
            requestButton.setOnClickListener { requestRestPassword() }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        binding.apply {
            loadingScreen.visibility = View.GONE

            title.text = data["mobile_app_app_reset_password_title_label"]
            requestButton.text = data["mobile_app_app_reset_password_reset_password_button_title"]
            loginButton.text = data["mobile_app_app_reset_password_login_title"]
            emailEditText.hint = data["mobile_app_app_reset_password_email_label_placeholder"]

            // Keeps the previous text when the key is missing, since the lookup can return null.
            emailNotValidText = data["mobile_app_app_register_validation_email_not_valid"] ?: emailNotValidText
        }
    }

    private fun createToolbar() {
        // Null-safe lookup: if the layout has no toolbar, no action bar or up arrow is set.
        findViewById<Toolbar>(ag.obraria.ott.core.R.id.toolbar)
            ?.run {
                setSupportActionBar(this)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.title = ""
            }
    }

    private fun requestRestPassword() {
        val email = binding.emailEditText.text.toString()

        // Only emptiness is checked, so an input such as " " passes and is sent to the server.
        if (email.isEmpty()) {
            binding.errorText.visibility = View.VISIBLE
            binding.errorText.text = emailNotValidText
        } else {
            binding.loadingScreen.visibility = View.VISIBLE
            binding.errorText.visibility = View.INVISIBLE

            // The coroutine is bound to this activity's lifecycle and is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                try {
                    val params = OttTriggerPasswordResetParams.Cleeng(email)

                    app.api3.triggerPasswordReset(params)

                    binding.loadingScreen.visibility = View.GONE

                    // Finishing before starting the success screen means Back from it does not
                    // return here.
                    finish()

                    BTNResetPasswordRequestSuccessActivity.start(this@BTNResetPasswordRequestActivity, email)
                } catch (e: Exception) {
                    binding.loadingScreen.visibility = View.GONE

                    // API errors show the server's message; other exceptions show their message,
                    // or "Error" if there is none.
                    if (e is OttApiException) {
                        binding.errorText.text = e.error.error
                        binding.errorText.visibility = View.VISIBLE
                    } else {
                        binding.errorText.text = e.message ?: "Error"
                        binding.errorText.visibility = View.VISIBLE
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
