/*
 * Shows a store screen of purchasable packages, matches them with Google Play Billing product
 * details, and runs the purchase, validation, acknowledgement, restore and sign-out flows.
 * onPostCreate wires the adapters, then starts the billing connection and the settings load side
 * by side. The settings supply packages and groups, which are filtered by portal into the lists. A
 * successful billing setup fetches subscription and in-app details for the SKUs supplied by the
 * user provider. A click either opens the billing flow for a logged-in user or returns the SKU to
 * the caller, while purchase updates and restores go through validation and acknowledgement and
 * end by finishing with a result code.
 */
package ag.obraria.ott.core.ui.user.product

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentProvider
import ag.obraria.ott.core.analytics.PiwikAnalytics
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.settings.PortalSettings
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.error.OnTryAgainListener
import ag.obraria.ott.core.ui.user.product.group.ProductGroupsAdapter
import ag.obraria.ott.core.userprovider.OttUserProvider
import ag.obraria.ott.core.util.OTTLog

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.os.bundleOf
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle

class ProductsActivity : BaseActivity(), BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * The change runs in lifecycleScope, whose dispatcher is the main thread, so billing and Rx
     * callbacks can call this; a null progress view is skipped.
     */
    override fun loading(show: Boolean) {
        lifecycleScope.launch {
            productsView.loadingProgress()?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private lateinit var productsView: ProductsView

    /**
     * Built on first use, which is the startConnection call in onPostCreate; pending one-time
     * purchases are enabled and this activity receives purchase updates through
     * onPurchasesUpdated.
     */
    private val billingClient by lazy {
        BillingClient.newBuilder(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .enableAutoServiceReconnection()
            .setListener(this@ProductsActivity)
            .build()
    }

    /**
     * The !! throws on first access if the app has no user provider.
     */
    private val userProvider: OttUserProvider by lazy { app.userProvider!! }
    /**
     * Refreshed asynchronously in every onResume and false until then, so a click made before the
     * check returns takes the return-to-caller path in onProductClicked.
     */
    private var isLoggedIn: Boolean = false

    val adapter: ProductsAdapter by lazy { ProductsAdapter(app.productsUiDelegate) }
    private val groupsAdapter: ProductGroupsAdapter by lazy { ProductGroupsAdapter() }

    /**
     * Id of the group whose packages are shown; it stays null when no group passes the portal
     * filter, and then group filtering shows nothing.
     */
    private var selectedGroup: Int? = null

    /**
     * Null until loadSettings succeeds, so any bindProducts call before then yields an empty list.
     */
    private var paymentProvider: OttPaymentProvider? = null

    /**
     * Only created when session control is enabled; otherwise the session helpers below return
     * null.
     */
    private var settingsManager: SettingsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView and before any other use of the lateinit productsView.
        productsView = app.productsUiDelegate.create(this)
        setContentView(productsView)

        createToolbar()
        if (app.featureSessionControl)
            settingsManager = SettingsManager(app)
        PiwikAnalytics(this).onPaymentStart()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // The extras are bound before super.onPostCreate, with an empty bundle when the intent
        // carries none.
        productsView.bindExtras(intent.extras ?: bundleOf())
        super.onPostCreate(savedInstanceState)
        disposables.add(adapter.clicks.subscribe { skuDetails ->
            onProductClicked(
                skuDetails
            )
        })

        // The orientation is set before the adapter is attached, so the list and its margin
        // decoration use the same value.
        adapter.orientation = productsView.productsListOrientation()
        productsView.productsList()?.adapter = adapter
        productsView.productsList()?.addItemDecoration(ProductsMargin(adapter.orientation))

        productsView.productGroupsList()?.adapter = groupsAdapter

        productsView.restoreButton().setOnClickListener { restoreProducts() }

        productsView.logoutButton()?.setOnClickListener {
            startLogoutProcess()
        }

        // A group tap updates the selection in both this field and the adapter, then refilters the
        // shown packages.
        disposables.add(
            groupsAdapter.groupClickEvent.subscribe {
                selectedGroup = it.id
                groupsAdapter.selectedGroup = selectedGroup
                bindProducts()
            }
        )

        // The spinner is hidden when loadSettings ends, whichever way it ends. The billing setup
        // and the settings load run concurrently and neither waits for the other.
        loading(true)
        OTTLog.d(localClassName, "BillingClient startConnection")
        billingClient.startConnection(this)

        loadSettings()
    }

    override fun onResume() {
        super.onResume()
        app.userProvider?.let {
            // Errors arrive as a null value, and the == true check turns them into false.
            disposables.add(it.isLoggedIn().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isLoggedIn, _ ->
                    this.isLoggedIn = isLoggedIn == true
                })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // The billing connection is closed before the base class tears down.
        billingClient.endConnection()
        super.onDestroy()
    }

    private fun loadSettings() {
        // The suspend settings call is wrapped in a Single on the io scheduler, and the results
        // are handled on the main thread.
        val d = rxSingle { app.api3.getSettings() }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                paymentProvider = it.paymentProvider
                val portalName = PortalSettings.getPortalName(this)
                val products = it.paymentProvider?.packages ?: emptyList()
                val groups = it.paymentProvider?.groups ?: emptyList()

                OTTLog.d(localClassName, "Portal: $portalName")
                OTTLog.d(localClassName, "Groups: $groups")
                OTTLog.d(localClassName, "Products: $products")

                // A group is kept only if at least one package in it lists the current portal. For
                // example, with groups 1, 2 and 3, where package A is in group 1 for portal "x"
                // and package B is in group 3 for portal "y", portal "x" keeps only group 1, and
                // it becomes the selected group.
                val filteredGroups =
                    groups.filter { group -> products.any { it.group == group.id && it.portals.contains(portalName) } }

                selectedGroup = filteredGroups.firstOrNull()?.id
                groupsAdapter.groups = filteredGroups
                groupsAdapter.selectedGroup = selectedGroup

                bindProducts()

                loading(false)
            }, {

                // On failure the spinner is hidden and the lists stay empty.
                it.printStackTrace()

                loading(false)
            })

        disposables.add(d)
    }

    /**
     * Keeps packages that are active, have a non-blank Google id and list the current portal.
     * Group filtering applies only when the view asks for it and groups exist; for example, with
     * selectedGroup 2 only packages in group 2 remain.
     */
    private fun bindProducts() {
        val portal = PortalSettings.getPortalName(this)
        val groups = paymentProvider?.groups ?: emptyList()
        val products =
            paymentProvider?.packages?.filter { it.isActive && it.id.google.isNotBlank() }
                ?.filter { it.portals.contains(portal) } ?: emptyList()

        if (productsView.filterByGroup() && groups.isNotEmpty()) {
            adapter.products = products.filter { selectedGroup != null && it.group == selectedGroup }
        } else {
            adapter.products = products
        }
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        // The products adapter takes the translations and the group list is redrawn before the
        // view gets them.
        adapter.translations = data
        groupsAdapter.notifyDataSetChanged()

        productsView.onTranslationsLoaded(data)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        OTTLog.d(
            localClassName,
            "BillingClient onBillingSetupFinished: $billingResult"
        )
        // Success starts the product details fetch. Failure shows an error whose retry reconnects
        // with this same listener, so a successful retry ends up here again.
        if (billingResult.responseCode == OK) {
            loadProducts()
        } else {
            displayError(Exception("Google Play connection failed"), object : OnTryAgainListener {
                override fun onTryAgain() {
                    billingClient.startConnection(this@ProductsActivity)
                }
            })
        }
    }

    override fun onBillingServiceDisconnected() {
        // Only an error is shown, with no retry action.
        displayError(Exception("Google Play disconnected"))
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        OTTLog.d(
            localClassName,
            "BillingClient SkuDetailsResponseListener: billingResult=$billingResult purchases=$purchases"
        )
        // Failed or cancelled results and a null list are ignored, and each purchase is handled on
        // its own.
        if (billingResult.responseCode == OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    private fun loadProducts() {
        OTTLog.d(localClassName, "loadProducts")

        // The details are fetched off the main thread, then stored in the adapter and passed to
        // the view on the main thread; any failure is shown as an error.
        lifecycleScope.launch {
            try {
                val products = getAllSkuDetails()
                OTTLog.d(
                    localClassName,
                    "SkuDetails: $products"
                )
                adapter.skuDetails = products
                productsView.onSkuDetailsLoaded(products)
            } catch (e: Exception) {
                e.printStackTrace()
                displayError(e)
            }
        }
    }

    /**
     * Runs on IO in order: subscription SKUs, their details, in-app SKUs, then their details. The
     * combined list puts subscriptions first, and any failure propagates to the caller.
     */
    private suspend fun getAllSkuDetails() = withContext(Dispatchers.IO) {
        OTTLog.d(
            localClassName,
            "getAllSkuDetails"
        )
        val subscriptionSkuList = userProvider.getSubscriptionSkus().await()
        OTTLog.d(
            localClassName,
            "subscriptionSkus: $subscriptionSkuList"
        )
        val subscriptionSkuDetails =
            getSkuDetails(subscriptionSkuList, BillingClient.ProductType.SUBS).await()
        OTTLog.d(
            localClassName,
            "subscriptionSkuDetails: $subscriptionSkuDetails"
        )
        val inAppSkuList = userProvider.getInAppSkus().await()
        OTTLog.d(localClassName, "inAppSkus: $inAppSkuList")
        val inAppSkuDetails = getSkuDetails(inAppSkuList, BillingClient.ProductType.INAPP).await()
        OTTLog.d(
            localClassName,
            "inAppSkuDetails: $inAppSkuDetails"
        )
        listOf(subscriptionSkuDetails, inAppSkuDetails).flatten()
    }

    private fun getSkuDetails(skus: List<String>, skuType: String): Single<List<ProductDetails>> {
        OTTLog.d(
            localClassName,
            "getSkuDetails: skuType=$skuType skus=$skus"
        )
        // An empty SKU list skips the billing call and returns an empty list at once.
        if (skus.isEmpty()) {
            return Single.just(emptyList())
        } else {
            return Single.create {
                // Nothing is queried when the subscriber has already disposed.
                if (it.isDisposed) return@create

                val listener = ProductDetailsResponseListener { result, list ->
                    OTTLog.d(
                        localClassName,
                        "BillingClient SkuDetailsResponseListener: result=$result list=$list"
                    )
                    // The listener can fire after disposal, and this check avoids emitting then.
                    if (it.isDisposed) return@ProductDetailsResponseListener
                    it.onSuccess(list.productDetailsList)
                }

                // Blank ids are dropped and the rest are trimmed; for example, [" a ", "", "b"]
                // becomes ["a", "b"].
                val skuList = skus.filter { it.isNotBlank() }.map { it.trim() }

                val queryProductDetailsParamsList =
                    skuList.map {
                        QueryProductDetailsParams.Product.newBuilder().setProductType(skuType)
                            .setProductId(it).build()
                    }

                val queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder().setProductList(queryProductDetailsParamsList).build()

                OTTLog.d(
                    localClassName,
                    "BillingClient querySkuDetailsAsync: skuType=$skuType skus=$skus"
                )
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener)
            }
        }
    }

    /**
     * A logged-in user goes straight to the billing flow. Otherwise the caller's extras plus "sku"
     * are returned with result code 50003 and the screen closes.
     */
    fun onProductClicked(skuDetails: ProductDetails) {
        if (isLoggedIn) {
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
            // Only the first subscription offer token is used; in-app products have no
            // subscription offers, so no token is set for them.
            skuDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken?.let {
                productDetailsParams.setOfferToken(it)
            }
            val productDetailsParamsList = listOf(productDetailsParams.build())
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
// Launch the billing flow
            billingClient.launchBillingFlow(
            this,
            billingFlowParams
        )
            return
        }
        val data = intent.extras ?: bundleOf()
        data.putString("sku", skuDetails.productId)
        setResult(50003, Intent().apply { putExtras(data) })
        finish()
    }

    private fun handlePurchase(purchase: Purchase) {
        // Purchases in any other state, such as pending, are not validated here.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            validatePurchase(purchase)
        }
    }

    private fun validatePurchase(purchase: Purchase) {
        OTTLog.d(localClassName, "validatePurchase: purchase=$purchase")
        loading(true)
        // retry(3) resubscribes up to three times after an error, which allows up to four
        // validation attempts. A true result acknowledges the purchase if needed, or finishes
        // directly when it is already acknowledged. An error hides the spinner and offers a retry
        // that repeats this whole method.
        val d = userProvider.validatePurchase(purchase)
            .retry(3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result, err ->
                OTTLog.d(
                    localClassName,
                    "validatePurchase: purchase=${purchase} success=${result} error=${err}"
                )
                if (result == true) {
                    if (!purchase.isAcknowledged) {
                        acknowledgePurchase(purchase)
                    } else {
                        onPurchaseValidateSuccess()
                    }
                } else if (err != null) {
                    loading(false)
                    displayError(err, object : OnTryAgainListener {
                        override fun onTryAgain() {
                            validatePurchase(purchase)
                        }
                    })
                }
            }

        disposables.add(d)
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        OTTLog.d(localClassName, " acknowledgePurchase: purchase=$purchase")

        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                .build()
        // Only an OK acknowledgement finishes the screen and reports the new purchase; any other
        // result does nothing here.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            OTTLog.d(
                localClassName,
                "acknowledgePurchase: purchase=$purchase result=$billingResult"
            )
            if (billingResult.responseCode == OK) {
                onPurchaseValidateSuccess()
                onNewPurchaseSuccess(purchase)
            }
        }
    }

    private fun onNewPurchaseSuccess(purchase: Purchase) {
        // Uses the purchase's first product id and looks for its details among those already
        // loaded into the adapter.
        val productId = purchase.products.first()
        val skuDetails = adapter.skuDetails.firstOrNull { it.productId == productId }
        app.customAnalytics?.onPurchaseSuccess(purchase)
        if (skuDetails != null) {
            app.userActions?.onSubscriptionPurchaseSuccess(purchase, skuDetails)
        } else {
            // When the details are not cached, they are fetched again. If that fetch fails, the
            // purchase is still reported, with null details.
            lifecycleScope.launch {
                try {
                    val products = getAllSkuDetails()
                    val skuDetails = products.firstOrNull { it.productId == productId }
                    app.userActions?.onSubscriptionPurchaseSuccess(purchase, skuDetails)
                } catch (e: Exception) {
                    e.printStackTrace()
                    app.userActions?.onSubscriptionPurchaseSuccess(purchase, null)
                }
            }
        }
    }

    private fun restoreProducts() {
        OTTLog.d(localClassName, "restoreProducts")
        restoreSubs()
    }

    /**
     * Subscriptions are queried first, and the in-app query always follows, whatever the
     * subscription result was.
     */
    private fun restoreSubs() {
        OTTLog.d(
            localClassName,
            "restoreSubs"
        )
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
            OTTLog.d(
                localClassName,
                "queryPurchasesAsync(Subs): billingResult=$billingResult purchasesList=$purchasesList"
            )
            if (billingResult.responseCode == OK) {
                // Every returned purchase goes through validatePurchase; already acknowledged ones
                // skip acknowledgement and finish the screen on success.
                for (purchase in purchasesList) {
                    validatePurchase(purchase)
                }
            }
            restoreInApps()
        }
    }

    private fun restoreInApps() {
        OTTLog.d(localClassName, "restoreInApps")
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
            OTTLog.d(
                localClassName,
                "queryPurchasesAsync(InApps): billingResult=$billingResult purchasesList=$purchasesList"
            )

            // Same handling as for subscriptions, applied to one-time purchases.
            if (billingResult.responseCode == OK) {
                for (purchase in purchasesList) {
                    validatePurchase(purchase)
                }
            }
        }
    }

    private fun onPurchaseValidateSuccess() {
        // Sets result code 40004 for the caller and finishes the screen.
        setResult(40004)
        finish()

        productsView.onPurchaseValidateSuccess()
    }

    /**
     * Shows the spinner and starts the sign-out; the returned Disposable is also held in
     * disposables.
     */
    private fun startLogoutProcess(): Disposable {
        val userProvider = this.userProvider
        userProvider.let {
            loading(true)

            return startSingOutProcess()
        }
    }

    private fun startSingOutProcess(): Disposable {
        val disposable = userProvider.signOut()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { success, error ->
                loading(false)
                if (error == null) {
                    onSignOutSuccess()
                } else {
                    error.printStackTrace()
                }
            }

        disposables.add(disposable)

        return disposable
    }

    private fun onSignOutSuccess() {
        app.customAnalytics?.onLogoutSuccess()

        // When session control is enabled, the stored session id is removed and written with
        // apply; otherwise nothing is done.
        clearSessionId()?.apply()

        // Sets result code 40002 for the caller and finishes the screen.
        setResult(40002)
        finish()
    }

    /**
     * Creates and shows the Toolbar.
     */
    private fun createToolbar() {
        val toolbar = findViewById<Toolbar>(ag.obraria.ott.core.R.id.toolbar)
        // The layout may have no toolbar, and then no action bar is set up. The up arrow is
        // handled by onOptionsItemSelected, which finishes the screen.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = ""
        }
    }

    private fun getSessionId(): String? {
        // Reads "session_id" only when session control is enabled and a settings manager exists;
        // otherwise it returns null.
        if (app.featureSessionControl)
            return settingsManager?.sharedPreferences?.getString("session_id", null)
        else return null
    }

    private fun clearSessionId(): SharedPreferences.Editor? {
        if (app.featureSessionControl)
            return settingsManager?.sharedPreferences?.edit()?.remove("session_id")
        else return null
    }

    companion object {

        /**
         * Opens the screen for a result with request code 3001, so the host's onActivityResult
         * receives the result codes set in this class.
         */
        fun start(host: Activity, extras: Bundle = bundleOf()) {
            val intent = Intent(host, ProductsActivity::class.java)
            intent.putExtras(extras)
            host.startActivityForResult(intent, 3001)
        }
    }
}
