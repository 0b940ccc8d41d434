/*
 * Tests LoginActivity's email and password form against an OttBackend shared by the class. signIn
 * opens the screen, fills both fields and taps the button, then returns the activity without
 * waiting. One test signs in with the right password, then checks the result code, the stored
 * token and the tracking record the backend received. The other uses a wrong password and checks
 * the error text and that no token is stored.
 */
package com.seltatix.login

import ag.obraria.ott.core.ui.user.login.LoginActivity
import android.view.View
import com.seltatix.BTNSettings
import com.seltatix.Host
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ott.OttBackend

/** Sign-in on the BTN login screen against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() { backend = Host.startBackend() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    private fun signIn(email: String, password: String): LoginActivity {
        // Host.open runs the start call and returns the activity it opened; the cast fails unless
        // that is LoginActivity.
        val login = Host.open { LoginActivity.start(it) } as LoginActivity
        val view = login.window.decorView
        view.findViewById<android.widget.EditText>(com.seltatix.R.id.emailEditText).setText(email)
        view.findViewById<android.widget.EditText>(com.seltatix.R.id.passwordEditText).setText(password)
        view.findViewById<View>(com.seltatix.R.id.loginButton).performClick()
        return login
    }

    @Test
    fun signInStoresTheTokenTracksTheLoginAndReturnsSuccess() {
        // Each test makes its own account on the shared backend, under an email no other test
        // uses.
        Host.account("fan@example.com", "secret123")
        val login = signIn("fan@example.com", "secret123")
        assertTrue(Host.runUntil { login.isFinishing })
        // A successful sign-in finishes the screen with 40001.
        assertEquals(40001, shadowOf(login).resultCode)
        assertFalse(BTNSettings(login).token.isNullOrBlank())
        // the sign-in reached the tracking proxy with the account's address and id
        assertTrue(Host.runUntil { backend.tracked.isNotEmpty() })
        // The newest tracked body is read: the first object of its attributes array. The !! checks
        // fail the test if a key is missing.
        val entry = backend.tracked.last().jsonObject["attributes"]!!.jsonArray[0].jsonObject
        assertEquals("fan@example.com", entry["email"]!!.jsonPrimitive.content)
        assertTrue(entry["entry"]!!.jsonObject["cleeng_id"]!!.jsonPrimitive.content.isNotBlank())
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStoresNoToken() {
        Host.account("other@example.com", "secret123")
        val login = signIn("other@example.com", "wrong-password")
        val error = login.findViewById<android.widget.TextView>(com.seltatix.R.id.errorText)
        assertTrue(Host.runUntil { error.isShown })
        assertEquals("Sign-in failed.", error.text.toString())
        // The screen stays open on failure.
        assertFalse(login.isFinishing)
        // null, not just blank: nothing was written for the failed attempt.
        assertNull(BTNSettings(login).token)
    }
}
