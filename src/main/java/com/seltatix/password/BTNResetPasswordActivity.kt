/*
 * Lets a user set a new password, using an email and token passed in through the launch intent.
 * The activity is started for a result through start. onCreate fills in the email and wires the
 * reset button. onTranslationsLoaded fills in the labels and the validation messages that
 * resetPassword later shows. resetPassword checks the input locally, then calls the API in
 * lifecycleScope. On success a dialog's login button returns UserStartLoginResultCode to the
 * caller; on failure the error text is shown.
 */
package com.seltatix.password

import ag.obraria.ott.api.domain.password.OttUpdatePasswordParams
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.core.UserRequestCode
import ag.obraria.ott.core.UserStartLoginResultCode
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.base.BaseActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.seltatix.databinding.BtnResetPasswordBinding
import kotlinx.coroutines.launch

class BTNResetPasswordActivity : BaseActivity() {

    companion object {

        /**
         * Launches with startActivityForResult and UserRequestCode, so the calling activity
         * receives the result that startLoginPage sets.
         */
        fun start(activity: Activity, email: String, token: String) {
            Intent(activity, BTNResetPasswordActivity::class.java).apply {
                putExtra("email", email)
                putExtra("token", token)
            }.also { intent ->
                activity.startActivityForResult(intent, UserRequestCode)
            }
        }
    }

    private lateinit var binding: BtnResetPasswordBinding

    private lateinit var passwordMinLengthErrorText: String
    private lateinit var passwordWithoutADigitErrorText: String
    private lateinit var passwordNotEqualErrorText: String

    /**
     * Read from the launch intent on first use; a missing extra becomes an empty string rather
     * than null.
     */
    private val email: String by lazy {
        intent.getStringExtra("email") ?: ""
    }
    private val token: String by lazy {
        intent.getStringExtra("token") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BtnResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.emailEditText.setText(email)
        // Reset button
        binding.resetButton.setOnClickListener { resetPassword() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        createToolbar()
    }

    /**
     * Override from BaseActivity that fills the labels and stores the validation messages in
     * fields that resetPassword reads.
     */
    override fun onTranslationsLoaded(data: TranslationsData) {
        // Title
        binding.title.text = data.opt("mobile_app_app_reset_password_title_label")
        // Input hints
        binding.emailEditText.hint = data.opt("mobile_app_app_reset_password_title_label")
        binding.passwordEditText.hint = data.opt("mobile_app_app_reset_password_newpassword_label_placeholder")
        binding.passwordConfirmationEditText.hint = data.opt("mobile_app_app_register_password_confirmpassword_label_placeholder")
        // Reset
        binding.resetButton.text = data.opt("mobile_app_app_reset_password_reset_password_button_title")
        // Validation errors
        passwordMinLengthErrorText = data.opt("mobile_app_app_register_validation_password_min_length")
        passwordWithoutADigitErrorText = "Password must contains a digit!"
        passwordNotEqualErrorText = "Passwords are not the equal!"
    }

    /**
     * The toolbar's up arrow closes the screen without setting a result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing when the layout has no view with the core library's toolbar id.
     */
    private fun createToolbar() {
        findViewById<Toolbar>(ag.obraria.ott.core.R.id.toolbar)?.also { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = ""
        }
    }

    private fun resetPassword() {
        // Check password
        val password = binding.passwordEditText.text.toString()
        val passwordConfirmation = binding.passwordConfirmationEditText.text.toString()
        // Checks run in order and stop at the first failure, so only one message shows. For
        // example, "abcdefg" (7 chars) reports the minimum length, "abcdefgh" reports the missing
        // digit, and "abcdefg1" with confirmation "abcdefg2" reports the mismatch.
        if (password.length < 8) {
            binding.errorText.text = passwordMinLengthErrorText
            binding.errorText.visibility = View.VISIBLE
            return
        }
        if (!password.containsNumber()) {
            binding.errorText.text = passwordWithoutADigitErrorText
            binding.errorText.visibility = View.VISIBLE
            return
        }
        if (password != passwordConfirmation) {
            binding.errorText.text = passwordNotEqualErrorText
            binding.errorText.visibility = View.VISIBLE
            return
        }
        // Loading
        binding.errorText.visibility = View.GONE
        // The loading overlay and the hidden keyboard cover the wait for the network call.
        binding.loadingScreen.visibility = View.VISIBLE
        currentFocus?.let { v ->
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
        // Reset password
        lifecycleScope.launch {
            try {
                // Sends the Cleeng variant of the update parameters with the email, token and new
                // password.
                app.api3.updatePassword(OttUpdatePasswordParams.Cleeng(email, token, password))
                binding.loadingScreen.visibility = View.GONE
                onSuccess()
            } catch (e: Exception) {
                binding.loadingScreen.visibility = View.GONE
                onFail(e)
            }
        }
    }

    private fun onSuccess() {
        // The dialog cannot be cancelled, so its login button is the only way to leave it.
        AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
            .setCancelable(false)
            .setTitle("Reset password")
            .setMessage("Password has been rest, please login with your new credentials")
            .setPositiveButton(ag.obraria.ott.core.R.string.login) { _, _ ->
                startLoginPage()
            }
            .create()
            .show()
    }

    private fun onFail(e: Exception) {
        // API errors show the error field from the exception. Any other exception shows its
        // message, or "Error" when the message is null, and prints its stack trace.
        when (e) {
            is OttApiException -> {
                binding.errorText.text = e.error.error
                binding.errorText.visibility = View.VISIBLE
            }
            else -> {
                binding.errorText.text = e.message ?: "Error"
                binding.errorText.visibility = View.VISIBLE
                e.printStackTrace()
            }
        }
    }

    private fun String.containsNumber(): Boolean {
        // Matches only when at least one digit appears anywhere in the string; for example,
        // "pass1word" gives true and "password" gives false.
        return Regex(".*\\d+.*").matches(this)
    }

    private fun startLoginPage() {
        // Returns the launch extras, email and token, to the caller; when the intent has no
        // extras, an empty bundle is sent instead.
        val bundle = intent.extras ?: bundleOf()
        val intentResult = Intent().apply {
            putExtras(bundle)
        }
        setResult(UserStartLoginResultCode, intentResult)
        finish()
    }
}
