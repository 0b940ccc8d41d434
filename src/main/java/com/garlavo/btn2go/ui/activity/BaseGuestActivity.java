package com.garlavo.btn2go.ui.activity;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.btn2go.ui.fragment.LoginFragment;
import com.garlavo.engine.ui.activity.BaseActionBarActivity;

/**
 * A screen that lets the user buy BTN+, signed in or not.
 */
public class BaseGuestActivity extends BaseActionBarActivity {

    /** Purchase form modes of RegisterFragment. */
    public static final int MODE_PURCHASE = 2;
    public static final int MODE_REGISTER_AND_PURCHASE = 3;

    /**
     * Opens the purchase form for the package: purchase only for a signed-in user, registration
     * and purchase for a guest. The screen must take purchases (LoginFragment.PurchaseCallback).
     */
    public void purchase(UIPurchaseItem item) {
        if (this instanceof LoginFragment.PurchaseCallback) {
            ((LoginFragment.PurchaseCallback) this).onPurchaseChosen(purchaseMode(), item);
        }
    }

    public static int purchaseMode() {
        return AppContainer.ApiManager.getInstance().isLoggedIn() ? MODE_PURCHASE : MODE_REGISTER_AND_PURCHASE;
    }
}
