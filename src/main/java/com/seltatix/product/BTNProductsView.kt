package com.seltatix.product

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.app
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.ui.user.product.ProductsView
import ag.obraria.ott.core.ui.user.product.group.ProductGroupsAdapter
import ag.obraria.ott.core.underline
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltatix.R
import com.seltatix.ui.view.BTNPaymentFlowStepsView

/**
 * The BTN products screen (btn_products): the pass groups as cards with a choose button, the
 * packages of the chosen group as a vertical list, and the payment steps when the screen is part
 * of the payment flow. The activity keeps choosing the group: it hands its group list to a hidden
 * list here, whose groups and selection the cards show, and the cards' clicks go back to it.
 */
class BTNProductsView(activity: ProductsActivity) : ProductsView(activity) {

    private val groupsAdapter = BTNProductsGroupsAdapter()

    private var detachGroups: (() -> Unit)? = null

    init {
        View.inflate(activity, R.layout.btn_products, this)
        findViewById<RecyclerView>(ag.obraria.ott.core.R.id.productGroups).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = groupsAdapter
        }
        findViewById<RecyclerView>(R.id.productsRecyclerView).layoutManager = LinearLayoutManager(activity)
        // Logout is offered only when the app requires premium, as on the core screen.
        logoutButton().visibility = if (activity.app.premiumRequired) View.VISIBLE else View.GONE
        (restoreButton() as TextView).underline()
        (logoutButton() as TextView).underline()
    }

    override fun productsList(): RecyclerView = findViewById(R.id.productsRecyclerView)

    override fun restoreButton(): View = findViewById(R.id.restoreButton)

    override fun logoutButton(): View = findViewById(R.id.logoutButton)

    override fun loadingProgress(): View = findViewById(R.id.loadingScreen)

    override fun productGroupsList(): RecyclerView = findViewById(R.id.recyclerView)

    override fun productsListOrientation(): Int = RecyclerView.VERTICAL

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The activity has set its group adapter by now (onPostCreate runs before the first
        // layout); the cards mirror it and send their clicks to it.
        val activityGroups = productGroupsList().adapter as? ProductGroupsAdapter ?: return
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                groupsAdapter.groups = activityGroups.groups
                groupsAdapter.selectedGroup = activityGroups.selectedGroup
            }
        }
        activityGroups.registerAdapterDataObserver(observer)
        val clicks = groupsAdapter.groupClickEvent.subscribe { activityGroups.groupClickEvent.onNext(it) }
        detachGroups = {
            activityGroups.unregisterAdapterDataObserver(observer)
            clicks.dispose()
        }
        groupsAdapter.groups = activityGroups.groups
        groupsAdapter.selectedGroup = activityGroups.selectedGroup
    }

    override fun onDetachedFromWindow() {
        detachGroups?.invoke()
        detachGroups = null
        super.onDetachedFromWindow()
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        data["app_iap_restore_button_title"]?.let { (restoreButton() as TextView).text = it }
        data["app_profile_logout_button_title"]?.let { (logoutButton() as TextView).text = it }
    }

    override fun bindExtras(extras: Bundle) {
        // Step 1 of the payment flow: choosing a pass.
        findViewById<BTNPaymentFlowStepsView>(R.id.paymentFlowSteps).apply {
            visibility = if (extras.getBoolean("paymentFlowSteps")) View.VISIBLE else View.GONE
            setStep(1)
        }
    }
}
