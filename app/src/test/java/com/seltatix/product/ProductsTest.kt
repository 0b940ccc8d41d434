/*
 * Drives the products screen under Robolectric against a local OTT backend and the PlayStore
 * billing stub. Each test signs an account in, opens ProductsActivity from the main screen, and
 * waits until both passes are listed and the screen has confirmed the sign-in. It then taps a pass
 * or the restore button. PlayStore.paidTokens holds the purchase tokens the tests treat as paid;
 * it is shared across tests and emptied after each one. Success is read as the activity finishing
 * with result code 40004 and the user provider reporting premium.
 */
package com.seltatix.product

import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import android.app.Activity
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.seltatix.Host
import com.seltatix.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.billing.PlayStore
import stubs.ott.OttBackend

/** BTN+ passes: the packages of the settings bought through Play Billing, validated by the backend, and restored. */
@RunWith(RobolectricTestRunner::class)
class ProductsTest {

    /**
     * One backend serves the whole class: it is started before the first test and stopped after
     * the last. Accounts made by one test can therefore still exist in the next, which is why each
     * test signs in a different email.
     */
    companion object {
        private lateinit var backend: OttBackend
        @BeforeClass @JvmStatic fun start() { backend = Host.startBackend() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /**
     * Runs after every test, so a token marked paid in one test is not paid in the next. The
     * unpaid test relies on the list being empty.
     */
    @After fun unpay() = PlayStore.paidTokens.clear()

    /** The products screen of a signed-in account, as the account menu opens it, once its passes show. */
    private fun products(email: String): ProductsActivity {
        Host.account(email, signIn = true)
        val main = Host.main()
        ProductsActivity.start(main, bundleOf("paymentFlowSteps" to true))
        val products = Host.opened(main, ProductsActivity::class.java)
        val list = products.findViewById<RecyclerView>(R.id.productsRecyclerView)
        // Host.runUntil returns whether the condition came true, so assertTrue fails the test if
        // the passes never show.
        assertTrue(Host.runUntil { Host.visibleTexts(list, onScreen = false).containsAll(listOf("BTN+ Monthly", "BTN+ Annual")) })
        // the screen buys only once it has checked the sign-in (until then a tap hands the pass back)
        val signedIn = ProductsActivity::class.java.getDeclaredField("isLoggedIn").apply { isAccessible = true }
        assertTrue(Host.runUntil { signedIn.getBoolean(products) })
        return products
    }

    /**
     * Blocks on the provider's premium check. userProvider is asserted non-null, so a missing
     * provider throws instead of reading as false.
     */
    private fun Activity.isPremium() = getApp().userProvider!!.isPremiumUser().blockingGet()

    @Test
    fun aPaidPassIsValidatedAcknowledgedAndEntitles() {
        PlayStore.paidTokens += "paid-token-1"
        val products = products("buyer@example.com")
        // getChildAt(1) takes the second bound row view, which needs both rows to be laid out
        // already.
        val annual = products.findViewById<RecyclerView>(R.id.productsRecyclerView).getChildAt(1)
        annual.findViewById<View>(R.id.chooseButton).performClick()
        assertTrue(Host.runUntil { products.isFinishing })
        // The same result code is expected after a restore, so both routes are held to one
        // outcome.
        assertEquals(40004, shadowOf(products).resultCode)
        assertTrue(products.isPremium())
        // single() fails on zero or on more than one active subscription, so the purchase must
        // leave exactly one.
        val subscription = products.getApp().userProvider!!.getActiveSubscriptions().blockingGet().single()
        assertEquals("S100000002_US", subscription.product?.id?.provider)
    }

    @Test
    fun anUnpaidPassIsNotValidatedAndGivesNoEntitlement() {
        val products = products("unpaid@example.com")
        products.findViewById<RecyclerView>(R.id.productsRecyclerView).getChildAt(0).findViewById<View>(R.id.chooseButton).performClick()
        // Gives the flow 2 seconds. No paid token was added, so the screen must still be open and
        // the account must not be premium.
        Host.run(2_000)
        assertFalse(products.isFinishing)
        assertFalse(products.isPremium())
    }

    @Test
    fun restoreValidatesAPassTheStoreHolds() {
        PlayStore.paidTokens += "paid-token-2"
        val products = products("restorer@example.com")
        // a pass bought on this device whose validation never happened (e.g. before a reinstall)
        val store = BillingClient.newBuilder(products).setListener(object : PurchasesUpdatedListener {
            override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) = Unit
        }).build()
        var details: ProductDetails? = null
        // single() requires the store to return exactly one product for btn_plus_monthly.
        store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(QueryProductDetailsParams.Product.newBuilder()
            .setProductId("btn_plus_monthly").setProductType(BillingClient.ProductType.SUBS).build())).build()) { _, r -> details = r.productDetailsList.single() }
        assertTrue(Host.runUntil { details != null })
        store.launchBillingFlow(products, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details!!).build())).build())
        Host.run(500)
        // After 500 ms the bare purchase must still grant nothing; only the restore below does.
        assertFalse(products.isPremium())
        // Restore must find the purchase the store holds, get it validated and finish like a
        // direct purchase.
        products.findViewById<View>(R.id.restoreButton).performClick()
        assertTrue(Host.runUntil { products.isFinishing })
        assertEquals(40004, shadowOf(products).resultCode)
        assertTrue(products.isPremium())
    }
}
