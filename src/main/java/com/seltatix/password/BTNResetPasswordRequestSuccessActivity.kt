/*
 * Shows the confirmation screen after a password-reset request, displaying the email passed in by
 * start and offering to resend the request or open an email app. Translated texts arrive in
 * onTranslationsLoaded, which also stores the popup title and description used later by the resend
 * success dialog. Resending runs the suspending API call as an Rx Single on an IO thread, covers
 * the screen with a loading overlay until it ends, then shows a success or error dialog on the
 * main thread.
 */
package com.seltatix.password

import ag.obraria.ott.api.domain.password.OttTriggerPasswordResetParams
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.userMessage
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.seltatix.databinding.BtnResetPasswordRequestSuccessBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle

class BTNResetPasswordRequestSuccessActivity : BaseActivity() {

    private lateinit var binding : BtnResetPasswordRequestSuccessBinding
    /**
     * Read lazily from the extra stored under EMAIL by start; a missing extra falls back to an
     * empty value instead of null.
     */
    private val email by lazy {
        intent.getStringExtra(EMAIL) ?: ""
    }
    /**
     * Like popupTitleText, assigned only in onTranslationsLoaded and read by the resend success
     * dialog, so translations must have loaded before a resend succeeds.
     */
    private lateinit var popupDescriptionText: String

    private lateinit var popupTitleText: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned here before onTranslationsLoaded writes into its views.
        binding = BtnResetPasswordRequestSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.email.text = email
        binding.resendEmailButton.setOnClickListener { resend() }
        binding.openEmailButton.setOnClickListener { openEmailApp() }
    }

    /**
     * Runs after onCreate has set the content view, so the toolbar lookup can find the inflated
     * layout.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        createToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in createToolbar reports this id, and it simply closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun createToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // If the layout has no view with this id, no action bar is set and no up arrow appears.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = ""
        }
    }

    companion object {
        private const val EMAIL = "email"

        /**
         * The email stored here is what the email property reads back and what resend sends again.
         */
        fun start(context: Context, email: String) {
            val intent = Intent(context, BTNResetPasswordRequestSuccessActivity::class.java)
            intent.putExtra(EMAIL, email)
            context.startActivity(intent)
        }
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        binding.title.text = data.opt("mobile_app_app_reset_password_info_label_success")
        binding.description.text = data.opt("mobile_app_app_reset_password_activation")
        binding.receiveEmail.text = data.opt("mobile_app_app_reset_password_info_label_nosuccess")
        binding.resendEmailButton.text = data.opt("mobile_app_app_reset_password_info_label_resend")
        binding.openEmailButton.text = data.opt("mobile_app_app_reset_password_info_label_openmail")
        popupDescriptionText = data.opt("mobile_app_app_reset_password_popup_description")
        popupTitleText = data.opt("mobile_app_app_reset_password_popup_header")
    }

    private fun openEmailApp() {
        // Targets apps in the email category and wraps them in a chooser with an empty title, so
        // the user picks which mail app opens.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(Intent.createChooser(intent, ""))
    }

    private fun resend() {
        val ottApi = app.api3
        binding.loadingScreen.visibility = View.VISIBLE
        // Re-sends the reset for the same email shown on screen.
        val params = OttTriggerPasswordResetParams.Cleeng(email)
        // rxSingle turns the suspending call into a Single; subscribeOn moves it to an IO thread
        // and observeOn returns both callbacks to the main thread, where views and dialogs may be
        // touched; the subscription is kept in disposables.
        rxSingle {
            ottApi.triggerPasswordReset(params)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                binding.loadingScreen.visibility = View.GONE
                AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(popupTitleText)
                    .setMessage(popupDescriptionText)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show()
            }, {
                // A failure logs the stack trace and shows the error message in a dialog.
                it.printStackTrace()
                // The overlay is hidden on failure as on success, so the screen is never left
                // blocked.
                binding.loadingScreen.visibility = View.GONE
                AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(it.userMessage(this))
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show()
            }
            ).also { disposables.add(it) }
    }
}
