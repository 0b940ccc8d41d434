/*
 * Tests the account menu page and the profile screen against one OttBackend shared by the class.
 * menu waits for the home list and then makes the main screen show the account page in its place.
 * A guest's subscribe path runs through ProductsActivity: its result is handed back to the main
 * screen by hand, and the main screen then opens RegisterActivity. Signed-in tests create the
 * account through Host.account first. They then check the menu's buttons, the social link, and the
 * profile's favourite sport dialog, and they end by signing out.
 */
package com.seltatix.account

import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.ui.user.profile.ProfileActivity
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltatix.Host
import com.seltatix.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ott.OttBackend

/** The account menu (native page 1000002): a guest's way to a pass, a signed-in account's sign-out and profile. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Started before the first test and stopped after the last, so accounts made by earlier tests
     * stay on the backend.
     */
    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() { backend = Host.startBackend() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /** The main screen showing the account menu, as its navigation item opens it (after the home page, which it replaces). */
    private fun menu(): MainActivity {
        val main = Host.main()
        // The home list must have rows before the account page is started; only then does the
        // account page replace a home page that has already loaded.
        assertTrue(Host.runUntil { (main.findViewById<RecyclerView?>(ag.obraria.ott.core.R.id.recyclerView)?.childCount ?: 0) > 0 })
        // The same id goes in as the target and as the page id.
        main.startPage(Target(TargetType.NativePage, 1000002), 1000002)
        return main
    }

    @Test
    fun aGuestSubscribingFromTheMenuIsSentToRegisterWithTheChosenPass() {
        val main = menu()
        assertTrue(Host.runUntil { main.findViewById<View>(R.id.btnSubscribe)?.isShown == true })
        main.findViewById<View>(R.id.btnSubscribe).performClick()
        val products = Host.opened(main, ProductsActivity::class.java)
        val list = products.findViewById<RecyclerView>(R.id.productsRecyclerView)
        // Both counts must reach 2: the rows in the list and the product details in the adapter,
        // so the row tapped next has its product attached.
        assertTrue(Host.runUntil { list.childCount == 2 && products.adapter.skuDetails.size == 2 })
        // The first row is chosen; its product is the sku expected on the register screen.
        list.getChildAt(0).findViewById<View>(R.id.chooseButton).performClick()
        assertTrue(Host.runUntil { products.isFinishing })
        assertEquals(50003, shadowOf(products).resultCode)
        // Robolectric does not return a finished activity's result by itself. receiveResult gives
        // main the product screen's code and intent, and main then opens the register screen.
        shadowOf(main).receiveResult(products.intent, 50003, shadowOf(products).resultIntent)
        val register = Host.opened(main, RegisterActivity::class.java)
        assertEquals("btn_plus_monthly", register.intent.getStringExtra("sku"))
    }

    @Test
    fun theAccountMenuOffersProfileAndSignOutAndSignsOut() {
        Host.account("menu@example.com", signIn = true)
        val main = menu()
        assertTrue(Host.runUntil { main.findViewById<View>(R.id.btnSignOut)?.isShown == true })
        assertTrue(main.findViewById<View>(R.id.btnProfile).isShown)
        // the social links of the settings, each opening its page
        assertTrue(Host.runUntil { listOf(R.id.btnFacebook, R.id.btnTwitter, R.id.btnInstagram).all { main.findViewById<View>(it).isShown } })
        main.findViewById<View>(R.id.btnInstagram).performClick()
        // Each call to nextStartedActivity removes one intent from the queue until it returns
        // null. any stops at the Instagram page, and intents queued before it are used up.
        assertTrue(Host.runUntil { generateSequence { shadowOf(main).nextStartedActivity }.any { it.dataString == "${backend.baseUrl}/social/instagram" } })
        main.findViewById<View>(R.id.btnSignOut).performClick()
        // The screen's texts are the failure message, so a failed sign-out shows what was on
        // screen.
        assertTrue(Host.visibleTexts(main.window.decorView).toString(), Host.runUntil { main.findViewById<View>(R.id.btnSignIn)?.isShown == true })
        assertTrue(main.findViewById<View>(R.id.btnSubscribe).isShown)
        // blockingGet waits for the provider's answer; the account must no longer be signed in,
        // not just shown as signed out.
        assertFalse(main.getApp().userProvider!!.isLoggedIn().blockingGet())
    }

    @Test
    fun theProfileShowsTheAccountSavesAFavouriteAndSignsOut() {
        Host.account("profile@example.com", signIn = true)
        val main = Host.main()
        ProfileActivity.start(main)
        val profile = Host.opened(main, ProfileActivity::class.java)
        val email = profile.findViewById<TextView>(R.id.emailText)
        assertTrue(Host.runUntil { email.text.toString() == "profile@example.com" })
        // a favourite sport picked in the dialog is saved and shown as the backend gives it back
        profile.findViewById<View>(R.id.sportEdit).performClick()
        // Taken once. The second opening is checked through this same dialog object, so reopening
        // must show the same dialog again.
        val dialog = ShadowDialog.getLatestDialog()
        // Matches views whose text contains "Basketball", ignoring case; single() below fails if
        // more than one view matches.
        fun basketball() = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "Basketball", View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(Host.runUntil { basketball().isNotEmpty() })
        basketball().single().performClick()
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        // The sport list must then hold exactly "Basketball" and nothing else.
        assertTrue(Host.runUntil { Host.visibleTexts(profile.findViewById(R.id.sportItems), onScreen = false) == listOf("Basketball") })
        // reopened, the dialog shows it ticked, and one tap takes it off
        profile.findViewById<View>(R.id.sportEdit).performClick()
        // The cast works only if the option is a CheckedTextView; it must be ticked from the saved
        // choice.
        assertTrue(Host.runUntil { (basketball().single() as CheckedTextView).isChecked })
        basketball().single().performClick()
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(Host.runUntil { Host.visibleTexts(profile.findViewById(R.id.sportItems), onScreen = false).isEmpty() })
        profile.findViewById<View>(R.id.logoutButton).performClick()
        assertTrue(Host.runUntil { profile.isFinishing })
        // Signing out from the profile must finish it with result 40002, and the provider must
        // report no signed-in account.
        assertEquals(40002, shadowOf(profile).resultCode)
        assertFalse(main.getApp().userProvider!!.isLoggedIn().blockingGet())
    }
}
