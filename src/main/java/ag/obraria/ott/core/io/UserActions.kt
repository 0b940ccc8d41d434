/*
 * Open base class with empty hooks for successful login, registration and subscription purchase;
 * subclasses override only the hooks they need.
 */
package ag.obraria.ott.core.io

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

open class UserActions {
    open fun onLoginSuccess() {}
    open fun onRegisterSuccess() {}
    open fun onSubscriptionPurchaseSuccess(purchase: Purchase, skuDetails: ProductDetails?) {}
}
