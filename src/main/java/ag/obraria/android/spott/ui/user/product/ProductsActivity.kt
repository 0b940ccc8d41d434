/*
 * Shows the subscription products offered on the current portal, loads their Play billing details,
 * runs purchase and restore flows, and reports the outcome to the launching activity through
 * result codes. onPostCreate wires the adapters and opens the billing connection.
 * onBillingSetupFinished then loads SKU details into the adapter, while onConfigLoaded filters
 * groups and products by portal and binds them. A product click either starts the Play purchase
 * flow or, when logged out, finishes with the chosen sku. Purchases from onPurchasesUpdated or a
 * restore go through server validation, acknowledgement and a success result. config, skus,
 * selectedGroup and isLoggedIn are shared state written by these callbacks and read by
 * bindProducts and onProductClicked.
 */
package ag.obraria.android.spott.ui.user.product

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.PiwikAnalytics
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.settings.SettingsManager
import ag.obraria.android.spott.ui.base.BaseActivity
import ag.obraria.android.spott.ui.error.OnTryAgainListener
import ag.obraria.android.spott.ui.user.product.group.ProductGroupsAdapter

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.os.bundleOf
import androidx.appcompat.widget.Toolbar

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ProductsActivity : BaseActivity(), BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Refreshed on every onResume from userProvider; a null or failed result counts as logged out,
     * which makes onProductClicked return the sku to the caller instead of buying.
     */
    private var isLoggedIn = false
    private lateinit var productsView: ProductsView
    /**
     * Id of the group whose products are shown; set to the first visible group on config load and
     * replaced on each group click.
     */
    private var selectedGroup: Int? = null
    private var settingsManager: SettingsManager? = null
    /**
     * SKU ids from userProvider, assigned in onConfigLoaded; bindProducts keeps only products
     * whose Google id is in this list, so it must be set before bindProducts runs.
     */
    private lateinit var skus: List<String>
    /**
     * Created on first use in onPostCreate and registered as the purchases listener, so results of
     * launchBillingFlow come back through onPurchasesUpdated; pending purchases are delivered but
     * skipped by handlePurchase.
     */
    internal val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()
    }

    private val userProvider: UserProvider by lazy {
        app.userProvider!!
    }

    val adapter: ProductsAdapter by lazy {
        ProductsAdapter(app.productsUiDelegate)
    }

    private val groupsAdapter: ProductGroupsAdapter by lazy {
        ProductGroupsAdapter()
    }

    private lateinit var config: Config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productsView = app.productsUiDelegate.create(this)
        setContentView(productsView as View)
        createToolbar()

        if (app.featureSessionControl) {
            settingsManager = SettingsManager(app)
        }

        PiwikAnalytics(this).onPaymentStart()

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        productsView.bindExtras(intent.extras ?: bundleOf())
        super.onPostCreate(savedInstanceState)

        disposables.add(
            adapter.clicks.subscribe {
                onProductClicked(it)
            }
        )

        adapter.orientation = productsView.productsListOrientation()

        productsView.productsList()?.adapter = adapter
        productsView.productsList()?.addItemDecoration(
            ProductsMargin(
                adapter.orientation
            )
        )
        productsView.productGroupsList()?.adapter = groupsAdapter

        productsView.restoreButton().apply {
            setOnClickListener {
                restoreProducts()
            }
        }
        productsView.logoutButton()?.setOnClickListener {
            startLogoutProcess()
        }

        disposables.add(

            groupsAdapter.groupClickEvent.subscribe {
                selectedGroup = it.id
                groupsAdapter.selectedGroup = selectedGroup
                bindProducts()
            }
        )

        // Shows the spinner until onBillingSetupFinished hides it.
        loading(true)
        billingClient.startConnection(this@ProductsActivity)

    }

    override fun onResume() {
        super.onResume()
        // Re-queried on each resume so a login done in another screen is picked up before the next
        // product click.
        app.userProvider?.isLoggedIn()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let { isLoggedIn ->
                disposables.add(
                    isLoggedIn.subscribe { loggedIn, _ ->
                        this.isLoggedIn = loggedIn == true
                    }
                )
            }
    }

    override fun loading(show: Boolean) {
        productsView.loadingProgress()?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }


    override fun onDestroy() {
        // Releases the Play billing connection opened in onPostCreate.
        billingClient.endConnection()
        super.onDestroy()
    }

    override fun onConfigLoaded(config: Config) {
        this.config = config

        val portalId = PortalSettings.getPortalId(this)
        val products = config.data.products
        val productGroups = config.data.productGroups

        // Keeps only groups that contain at least one product sold on this portal; e.g. groups 1
        // and 2, product A in group 1 with portal_ids [5] and product B in group 2 with [7],
        // portal 5 gives only group 1, which becomes selectedGroup. If no group survives,
        // selectedGroup is null.
        if (productGroups != null) {
            val groups = productGroups.filter { group ->
                products?.any { product ->
                    product.group_id == group.id && product.portal_ids?.contains(portalId) == true
                } == true
            }

            selectedGroup = groups.firstOrNull()?.id
            groupsAdapter.setGroups(groups)
            groupsAdapter.selectedGroup = selectedGroup
        }

        // Fetches the SKU list again here, separately from loadSubscriptions, because bindProducts
        // needs skus and config together; products are bound only once both are available.
        userProvider
            .getSubscriptionSkus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t, _ ->
                skus = t ?: emptyList()
                bindProducts()
                loading(false)
            }.let {
                disposables.add(it)
            }
        productsView.onConfigLoaded(config)
    }

    /**
     * Must only run after both config and skus are assigned. Filters by SKU list, then portal,
     * then optionally group: with skus [s1], products s1 and s2 both on the portal, and s1 in
     * group 3 while selectedGroup is 3, only s1 is shown.
     */
    private fun bindProducts() {
        val portalId = PortalSettings.getPortalId(this)
        val productGroups = config.data.productGroups ?: emptyList()
        val products = config.data.products
            ?.filter {
                skus.contains(it.id.google)
            }
            ?.filter {
                it.portal_ids?.contains(portalId) == true
            } ?: emptyList()

        // The group filter applies only when the view asks for it and groups exist; otherwise
        // every SKU- and portal-matching product is listed.
        if (productsView.filterByGroup() && productGroups.isNotEmpty()) {
            adapter.setProducts(
                products.filter {
                    it.group_id == selectedGroup
                }
            )
        } else {
            adapter.setProducts(products)
        }
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        adapter.setTranslations(data = data)
        // Group names come from the translations, so the group list is redrawn.
        groupsAdapter.notifyDataSetChanged()
        productsView.onTranslationsLoaded(data)
    }


    override fun onBillingSetupFinished(billingResult: BillingResult) {
        loading(false)

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            loadSubscriptions()
        } else {
            // The retry listener reconnects the same client, which calls onBillingSetupFinished
            // again on completion.
            displayError(Exception("Google Play connection failed"), object : OnTryAgainListener {
                override fun onTryAgain() {
                    billingClient.startConnection(this@ProductsActivity)
                }
            })
        }
    }

    override fun onBillingServiceDisconnected() {
        // Unlike a failed setup, this error offers no retry listener.
        displayError(Exception("Google Play disconnected"))
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only an OK result with a non-null list is processed; any other response code leaves the
        // screen as is.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    private fun loadSubscriptions() {
        loading(true)

        // Chains the server's SKU list into a Play query, so the adapter receives Play SkuDetails
        // for exactly those ids; a failure at either step reaches the error branch.
        userProvider
            .getSubscriptionSkus()
            .flatMap {
                getSkuDetails(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t, u ->
                loading(false)

                if (t != null) {
                    adapter.setSkuDetails(t)
                    productsView.onSkuDetailsLoaded(t)
                } else if (u != null) {
                    displayError(u)
                }
            }
            .let {
                disposables.add(it)
            }
    }

    /**
     * Wraps the callback-based Play query in a Single. The disposed checks drop the query or its
     * answer if the subscriber has already gone.
     */
    private fun getSkuDetails(skus: List<String>): Single<List<SkuDetails>> {
        return Single.create { emitter ->
            if (emitter.isDisposed) {
                return@create
            }

            val responseListener = SkuDetailsResponseListener { billingResult, skuDetailsList ->
                if (emitter.isDisposed) {
                    return@SkuDetailsResponseListener
                }

                // The billingResult is not inspected; a null list becomes an empty one.
                emitter.onSuccess(
                    skuDetailsList ?: listOf()
                )
            }

            val params = SkuDetailsParams
                .newBuilder()
                .setSkusList(skus.filter { it.isNotBlank() }.map { it.trim() })
                .setType(BillingClient.SkuType.SUBS)
                .build()

            billingClient.querySkuDetailsAsync(params, responseListener)
        }
    }

    fun onProductClicked(skuDetails: SkuDetails) {
        // A logged-out user cannot buy here, so the sku is handed back with the original extras
        // and result code 50003 for the caller to act on.
        if (isLoggedIn) {
            val flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build()

            billingClient.launchBillingFlow(this, flowParams)
        } else {
            val extras = intent.extras ?: bundleOf()
            extras.putString("sku", skuDetails.sku)
            setResult(50003, Intent().apply { putExtras(extras) })
            finish()
        }
    }

    private fun handlePurchase(p: Purchase) {
        // Pending purchases are skipped; only completed ones are validated.
        if (p.purchaseState == Purchase.PurchaseState.PURCHASED) {
            validatePurchase(p)
        }
    }

    internal fun validatePurchase(p: Purchase) {
        loading(true)
        userProvider
            .validatePurchase(p)
            .retry(3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t, u ->
                if (t == true) {
                    // Already acknowledged purchases, as from a restore, go straight to success
                    // without reporting a new purchase; new ones are acknowledged first and only
                    // then reported through onNewPurchaseSuccess.
                    if (p.isAcknowledged) {
                        onPurchaseValidateSuccess()
                    } else {
                        val params =
                            AcknowledgePurchaseParams
                                .newBuilder()
                                .setPurchaseToken(p.purchaseToken)
                                .build()
                        billingClient.acknowledgePurchase(params) { billingResult ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                onPurchaseValidateSuccess()
                                onNewPurchaseSuccess(p)
                            }
                        }
                    }
                } else if (u != null) {
                    loading(false)
                    // The retry repeats the whole validation, including acknowledgement.
                    displayError(u, object : OnTryAgainListener {
                        override fun onTryAgain() {
                            validatePurchase(p)
                        }
                    })
                }
            }
            .let { disposables.add(it) }
    }

    internal fun onNewPurchaseSuccess(purchase: Purchase) {
        val list = purchase.skus
        // Only the first sku of the purchase is reported.
        val sku = list.first()

        // Uses details already loaded into the adapter when present, avoiding a second Play query.
        val skuDetails = adapter.skuDetails.firstOrNull {
            it.sku == sku
        }

        if (skuDetails != null) {
            app.userActions?.onSubscriptionPurchaseSuccess(purchase, skuDetails)
        } else {
            listOf(sku)
                .let { getSkuDetails(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ skus ->
                    app.userActions?.onSubscriptionPurchaseSuccess(purchase, skus.firstOrNull { it.sku == sku })
                }, {
                    it.printStackTrace()
                    // On a failed lookup the purchase is still reported, with null details.
                    app.userActions?.onSubscriptionPurchaseSuccess(purchase, null)
                })
                .let {
                    disposables.add(it)
                }
        }
    }

    private fun restoreProducts() {
        // Every subscription purchase Play returns is validated again; an acknowledged one ends
        // the screen through onPurchaseValidateSuccess.
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.SkuType.SUBS)
                .build()
        ) { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in list) {
                    validatePurchase(purchase)
                }
            }
        }
    }

    internal fun onPurchaseValidateSuccess() {
        // Result code 40004 is what the caller receives after a validated purchase.
        setResult(40004)
        finish()
        productsView.onPurchaseValidateSuccess()
    }

    private fun startLogoutProcess(): Disposable {
        // The provider is not otherwise used here; the spinner is shown before sign-out begins.
        return userProvider.let {
            loading(true)
            startSingOutProcess()
        }
    }

    private fun startSingOutProcess(): Disposable {
        return userProvider
            .signOut()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, throwable ->
                loading(false)
                // On failure the spinner is hidden and the screen stays open; only success clears
                // the session and finishes.
                if (throwable == null) {
                    onSignOutSuccess()
                } else {
                    throwable.printStackTrace()
                }
            }.also {
                disposables.add(it)
            }
    }

    private fun onSignOutSuccess() {
        clearSessionId()
        // Result code 40002 tells the caller that sign-out finished.
        setResult(40002)
        finish()
    }

    private fun createToolbar() {
        // Layouts without a toolbar skip setup entirely.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
            ?: return

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    /**
     * Reads the stored session id only when session control is enabled; otherwise, or when no
     * settings manager exists, the result is null.
     */
    private fun getSessionId(): String? {
        return if (app.featureSessionControl) {
            settingsManager?.getSharedPreferences()?.getString("session_id", null)
        } else {
            null
        }
    }

    private fun clearSessionId(): SharedPreferences.Editor? {
        return if (app.featureSessionControl) {
            // apply() writes asynchronously; the editor is returned, or null when session control
            // is off.
            settingsManager?.getSharedPreferences()?.edit()?.remove("session_id")?.also { it.apply() }
        } else {
            null
        }
    }

    companion object {

        fun start(host: Activity, extras: Bundle = bundleOf()) {
            val intent = Intent(host, ProductsActivity::class.java)
            intent.putExtras(extras)

            // Request code 3001 routes the result codes set here back to the host's
            // onActivityResult.
            host.startActivityForResult(intent, 3001)
        }

    }
}
