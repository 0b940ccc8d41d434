/*
 * Tests the password reset flow against an OttBackend shared by the class, which records the links
 * it sends by mail. One test starts from the login screen's forgot button: the request screen,
 * then its success screen, then the last mail's link. resetScreen asks for the reset through the
 * app's API and opens the main screen with the mailed link. submit fills and taps the reset form.
 * The tests then check that the new password signs in and that the form rejects each rule break.
 */
package com.seltatix.password

import ag.obraria.ott.api.domain.login.OttLoginParams
import ag.obraria.ott.api.domain.password.OttTriggerPasswordResetParams
import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.user.login.LoginActivity
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.seltatix.Host
import com.seltatix.R
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import stubs.ott.OttBackend

/** Forgotten password: the reset mail asked for from the login screen, and the new password set from the mail's link. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {

    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() { backend = Host.startBackend() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    @Test
    fun forgotPasswordOnTheLoginScreenSendsTheResetMail() {
        Host.account("forgot@example.com")
        val login = Host.open { LoginActivity.start(it) }
        val forgot = login.findViewById<TextView>(R.id.forgotPasswordButton)
        // The label is waited for because the button's text arrives after the screen opens.
        assertTrue(Host.runUntil { forgot.text.toString() == "Forgot password?" })
        forgot.performClick()
        val request = Host.openStarted(login) as BTNResetPasswordRequestActivity
        request.findViewById<EditText>(R.id.emailEditText).setText("forgot@example.com")
        request.findViewById<View>(R.id.requestButton).performClick()
        // The request screen finishes only after the request succeeds; the success screen is what
        // it started.
        assertTrue(Host.runUntil { request.isFinishing })
        val sent = Host.openStarted(request) as BTNResetPasswordRequestSuccessActivity
        assertEquals("forgot@example.com", sent.findViewById<TextView>(R.id.email).text.toString())
        // The mail must be a link to the forgot-password page with the email and a reset token as
        // its query.
        assertTrue(backend.mails.last().startsWith("${backend.baseUrl}/watch/page/forgot-password?email=forgot@example.com&resetPasswordToken="))
    }

    /** The reset screen that the mail's link opens, through the splash and the main screen. */
    private fun resetScreen(email: String): BTNResetPasswordActivity {
        Host.account(email)
        // No activity exists yet, so the app is taken from the Robolectric application.
        val app = org.robolectric.RuntimeEnvironment.getApplication().getApp()
        runBlocking { app.api3.triggerPasswordReset(OttTriggerPasswordResetParams.Cleeng(email)) }
        // The main screen is opened with the mailed link as its data; from there the reset screen
        // must be started.
        val main = Host.main(Uri.parse(backend.mails.last()))
        return Host.opened(main, BTNResetPasswordActivity::class.java)
    }

    /**
     * Fills the password and the confirmation, then taps reset; nothing waits for the outcome.
     */
    private fun BTNResetPasswordActivity.submit(password: String, confirmation: String) {
        findViewById<EditText>(R.id.passwordEditText).setText(password)
        findViewById<EditText>(R.id.passwordConfirmationEditText).setText(confirmation)
        findViewById<View>(R.id.resetButton).performClick()
    }

    @Test
    fun theMailLinkSetsTheNewPasswordAndOpensTheLogin() {
        val reset = resetScreen("reset@example.com")
        assertEquals("reset@example.com", reset.findViewById<EditText>(R.id.emailEditText).text.toString())
        reset.submit("newpass12", "newpass12")
        assertTrue(Host.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.runUntil { reset.isFinishing })
        assertEquals(50002, shadowOf(reset).resultCode)
        val token = runBlocking {
            // A login with the new password through the API proves that the backend now holds it.
            reset.getApp().api3.login(OttLoginParams.EmailPasswordParams("reset@example.com", "newpass12", OttRecaptchaParams("", false))).token
        }
        assertTrue(token.isNotBlank())
    }

    @Test
    fun aNewPasswordIsCheckedForLengthDigitAndConfirmationBeforeItIsSent() {
        val reset = resetScreen("rules@example.com")
        val error = reset.findViewById<TextView>(R.id.errorText)
        assertTrue(Host.runUntil { reset.findViewById<TextView>(R.id.title).text.isNotEmpty() }) // translations loaded
        // Each case breaks one rule: "short1" has a digit but only 6 characters, "nodigitsatall"
        // is long enough but has no digit, and "newpass12"/"newpass13" pass both rules but differ.
        listOf(Triple("short1", "short1", "Password is too short."), Triple("nodigitsatall", "nodigitsatall", "Password must contains a digit!"),
            Triple("newpass12", "newpass13", "Passwords are not the equal!")).forEach { (password, confirmation, message) ->
            reset.submit(password, confirmation)
            // Compared right after the tap, without waiting, so each message must be set by the
            // form's own check before anything is sent.
            assertEquals(message, error.text.toString())
            assertTrue(error.isShown)
        }
    }
}
