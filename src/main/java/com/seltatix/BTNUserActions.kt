/*
 * Subclasses UserActions with empty handlers for login, registration and subscription purchase, so
 * these events do no extra work here.
 */
package com.seltatix

import ag.obraria.ott.core.io.UserActions
import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

class BTNUserActions(private val context: Context): UserActions() {
  override fun onLoginSuccess() {
  }

  override fun onRegisterSuccess() {
  }

  override fun onSubscriptionPurchaseSuccess(purchase: Purchase, skuDetails: ProductDetails?) {
  }
}
