/*
 * Runs the paid-package flow inside one content frame. On create it takes the purchase item list
 * from the launching intent, or from the shared content cache when the intent has none. It then
 * shows a login screen or the package list, depending on whether the API manager reports a login.
 * As the login fragment's callback, it swaps in the register, reset-password or package screens.
 * When the login screen is dismissed and no list is known, an inner background task fetches the
 * items and caches the converted list under the key read at create, then shows the packages. The
 * purchaseItems field is the state all these paths share.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.garlavo.library.network.error.NetworkError;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNPurchaseItemsRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNPurchaseItemsResponse;
import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.btn2go.dao.converter.PurchaseItemConverter;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.btn2go.ui.fragment.LoginFragment;
import com.garlavo.btn2go.ui.fragment.LogoLoadingFragment;
import com.garlavo.btn2go.ui.fragment.PackageFragment;
import com.garlavo.btn2go.ui.fragment.RegisterFragment;
import com.garlavo.btn2go.ui.fragment.ResetPasswordFragment;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.engine.ui.activity.CommonActionBarActivity;
import com.garlavo.services.NLSException;

import java.io.Serializable;
import java.util.List;

public class BTNPlusActivity extends BTNBaseActivity implements LoginFragment.PurchaseCallback{

    /**
     * Source for every PackageFragment built here. It is set from the intent extra, the content
     * cache or the loader, and it stays null if none of them yields a list.
     */
    private List<UIPurchaseItem> purchaseItems;
    /**
     * {@inheritDoc}
     */
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);

        // setTheme runs before setContentView so the tablet layout inflates with the app theme.
        // Phones keep the action bar object but hide it and its title.
        if(DeviceUtils.isTablet(this)){
            setTheme(R.style.AppTheme);
        }else{
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();
            }
        }

        setContentView(R.layout.activity_btn_plus);
        if(DeviceUtils.isTablet(this))
            getSupportActionBar().setTitle(getString(R.string.BTN_PLUS_ON_BTN));

        Intent intent = getIntent();
        // Both extras are optional, and a missing one comes back null.
        Serializable serialPurchaseItems = intent.getSerializableExtra("com.garlavo.btn.intent.extra.EXTRA_PURCHASE_ITEMS");
        Serializable accessRequest = intent.getSerializableExtra("com.garlavo.btn.intent.extra.EXTRA_ACCESS_REQUEST");

        if (serialPurchaseItems != null)
            purchaseItems = (List<UIPurchaseItem>) serialPurchaseItems;

        // An empty list from the intent is treated like a missing one, so the cached list under
        // "app.content.purchaseitems" is used instead. That cached value may itself be null.
        if(purchaseItems == null || purchaseItems.isEmpty()) {
            purchaseItems = (List<UIPurchaseItem>) ContentModule.get("app.content.purchaseitems");
        }

        boolean loggedIn = AppContainer.ApiManager.getInstance().isLoggedIn();
        // The logged-out branch hands the access request extra to the login fragment as is, even
        // when it is null. Neither initial fragment goes on the back stack, so Back from it leaves
        // the activity.
        if (!loggedIn) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            LoginFragment loginFragment = LoginFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.garlavo.btn.intent.extra.EXTRA_ACCESS_REQUEST", accessRequest);
            loginFragment.setArguments(bundle);
            ft.replace(R.id.frame_content, loginFragment);
            ft.commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_content,
                    PackageFragment.newInstance(purchaseItems));
            ft.commit();
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like Back, so it first pops the register, reset or package entries pushed
        // below. Other items go to the superclass, and its answer is returned.
        boolean superIsProcessed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                superIsProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return superIsProcessed;
    }

    /**
     * Called from the login screen when a package is picked. The "register" back-stack entry lets
     * Back return to the screen it replaced.
     */
    @Override
    public void onPurchaseChosen(int position, UIPurchaseItem product) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_content, RegisterFragment.newInstance(position, product));
        ft.addToBackStack("register");
        ft.commit();
    }

    /**
     * A null list means neither the intent nor the cache supplied items, so a network fetch runs
     * first. The loader ends in showPackages on success, on a null response and on error alike.
     */
    @Override
    public void onDismissed() {
        if (purchaseItems == null) {
            new PurchaseItemsLoader(this).execute();
        }else{
            showPackages();
        }
    }

    @Override
    public void onMessage(String message) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The message string is used only as the fragment tag here; it is not given to the reset
        // password screen as an argument.
        ft.replace(R.id.frame_content, new ResetPasswordFragment(), message);
        ft.addToBackStack("reset password");
        ft.commit();
    }

    /**
     * Reads purchaseItems at call time, so it uses whatever the loader stored. Unlike the
     * logged-in path at create, this screen is pushed on the back stack.
     */
    private void showPackages() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_content,
                PackageFragment.newInstance(purchaseItems));
        ft.addToBackStack("package");
        ft.commit();
    }

    /**
     * Fetches purchase items off the main thread when onDismissed starts it with execute(). The
     * results are handed back through onPostExecute or onError.
     */
    private class PurchaseItemsLoader extends CommonActionBarActivity.ActionBarTask {
        private LogoLoadingFragment loadingFragment;

        private PurchaseItemsLoader(Context context) {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected boolean onPreExecute(boolean requested) {
            // The loading dialog is shown only when requested is false, and it is kept in
            // loadingFragment so the completion paths can dismiss it.
            if (!requested) {
                loadingFragment = (LogoLoadingFragment) LogoLoadingFragment
                        .newInstance();
                // The dialog is made non-cancelable, so it stays until handleResponse or onError
                // dismisses it.
                loadingFragment.setCancelable(false);
                loadingFragment.show(getSupportFragmentManager(), "Loading");
            }
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Object doInBackground() {
            return fetchPurchaseItems();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Object responseObject, boolean isSticky) {
            // The cast matches doInBackground, which returns fetchPurchaseItems' result: a
            // BTNPurchaseItemsResponse or null.
            handleResponse((BTNPurchaseItemsResponse) responseObject, isSticky);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onError(NetworkError error, boolean isSticky) {
            // A network error leaves the cache and the field untouched, so packages show with the
            // list held before the fetch.
            loadingFragment.dismiss();
            showPackages();
        }

        protected BTNPurchaseItemsResponse fetchPurchaseItems() {
            BTNPurchaseItemsResponse response = null;
            // An NLSException is printed and swallowed, so callers get null instead of an
            // exception.
            try {
                BTNPurchaseItemsRequest request = new BTNPurchaseItemsRequest();
                response = AppContainer.ApiManager.getInstance()
                        .execute(request);
            } catch (NLSException e) {
                e.printStackTrace();
            }

            return response;
        }

        protected void handleResponse(BTNPurchaseItemsResponse response, boolean isSticky) {
            loadingFragment.dismiss();
            // A null response takes the same path as an error: no cache write, packages shown with
            // the unchanged list.
            if (response == null) {
                showPackages();
                return;
            }
            // The converted list is written to the shared cache first and then read back into the
            // field, so this activity and any later reader of the same key see one list.
            ContentModule.put("app.content.purchaseitems",
                    new PurchaseItemConverter().convert(response.getBundlePurchases()));
            purchaseItems = (List<UIPurchaseItem>) ContentModule.get("app.content.purchaseitems");
            showPackages();
        }

    }
}
