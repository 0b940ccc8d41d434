/*
 * Exercises RegisterActivity under Robolectric against a local OTT backend that is started once
 * for the class. fillIn opens the form and waits for its eight rows. It checks the three checkbox
 * labels, types five values in row order, ticks the first two boxes when asked and taps register.
 * The tests then wait for either the favourites step or the error text. Success is read from
 * result code 40003 and the stored user data; failure is read from the error message and a null
 * token in BTNSettings.
 */
package com.seltatix.register

import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltatix.BTNSettings
import com.seltatix.Host
import com.seltatix.R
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.ott.OttBackend

/** Sign-up on the BTN register screen, then its second step, the favourite schools. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    /**
     * The backend outlives each test, so every test registers its own email. The taken-address
     * case creates its clash itself through Host.account.
     */
    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() { backend = Host.startBackend() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /**
     * Depth-first search that returns the first view of the given type, this view included, so the
     * field inside a row is found however deeply it is nested. It gives null when no such view
     * exists.
     */
    private fun <T : View> View.first(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(type) } }

    /** Opens the form and fills it in: email, names, password and [confirm]; the terms ticked when [terms]. */
    private fun fillIn(email: String, terms: Boolean, confirm: String = "secret123"): RegisterActivity {
        val register = Host.open { RegisterActivity.start(it) } as RegisterActivity
        val fields = register.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows bind after the activity opens. Waiting for exactly 8 (5 text fields, then 3
        // checkboxes) keeps the index lookups below valid.
        assertTrue(Host.runUntil { fields.childCount == 8 })
        // Rows 5 to 7 are checked by label first, so a reordered form fails here instead of
        // ticking the wrong boxes.
        assertEquals(listOf("I accept the payment terms", "I accept the terms of use and the privacy policy", "Send me news and offers"),
            (5..7).map { fields.getChildAt(it).findViewById<TextView>(ag.obraria.ott.core.R.id.itemCheckBoxText).text.toString() })
        // Index i fills row i: email, first name, last name, password, then the confirmation.
        listOf(email, "Nina", "Fan", "secret123", confirm).forEachIndexed { i, v ->
            fields.getChildAt(i).first(EditText::class.java)!!.setText(v)
        }
        // Only rows 5 and 6, the two acceptances, are ticked; row 7, the news opt-in, stays clear.
        if (terms) (5..6).forEach { fields.getChildAt(it).first(CheckBox::class.java)!!.isChecked = true }
        register.findViewById<View>(R.id.registerButton).performClick()
        return register
    }

    @Test
    fun registeringOpensTheAccountAndSavesTheChosenFavourites() {
        val register = fillIn("new@example.com", terms = true)
        val favourites = register.findViewById<RecyclerView>(R.id.additionalRecyclerView)
        // The favourites step appears after sign-up and is ready once its list is shown with 2
        // rows.
        assertTrue(Host.runUntil { favourites.isShown && favourites.childCount == 2 })
        favourites.getChildAt(0).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.listView.performItemClick(dialog.listView, 2, 2) // Iowa
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting for the dialog to close lets the picked school apply before saving.
        assertTrue(Host.runUntil { !dialog.isShowing })
        register.findViewById<View>(R.id.additionalSaveButton).performClick()
        assertTrue(Host.runUntil { register.isFinishing })
        assertEquals(40003, shadowOf(register).resultCode)
        val user = register.getApp().userProvider!!.getUserData().blockingGet()
        assertEquals("new@example.com", user.email)
        // The chosen school comes back from the user provider in extras under custom_1.
        assertEquals("Iowa", user.extras!!.getString("custom_1"))
    }

    @Test
    fun untickedTermsAndATakenAddressShowTheirErrorsAndSignNobodyIn() {
        // With the terms unticked, the payment-terms error is shown. The address is only
        // registered on the backend afterwards, for the second attempt.
        val error = fillIn("taken@example.com", terms = false).findViewById<TextView>(R.id.errorText)
        assertTrue(Host.runUntil { error.isShown })
        assertEquals("Please accept the payment terms.", error.text.toString())
        // Host.account creates the account, so the second form, with terms ticked, is refused by
        // the server with its generic message.
        Host.account("taken@example.com")
        val again = fillIn("taken@example.com", terms = true)
        val error2 = again.findViewById<TextView>(R.id.errorText)
        assertTrue(Host.runUntil { error2.isShown })
        assertEquals("The given data was invalid.", error2.text.toString())
        // A refused registration leaves the form open and stores no token.
        assertFalse(again.isFinishing)
        assertNull(BTNSettings(again).token)
    }

    @Test
    fun aMistypedConfirmationShowsItsErrorAndSignsNobodyIn() {
        val register = fillIn("typo@example.com", terms = true, confirm = "secret124")
        val error = register.findViewById<TextView>(R.id.errorText)
        assertTrue(Host.runUntil { error.isShown })
        // A confirmation that differs by one character is reported, and no token is stored.
        assertEquals("Passwords do not match", error.text.toString())
        assertNull(BTNSettings(register).token)
    }
}
