package com.garlavo.android.adobepass.interfaces.listener;

import android.webkit.WebView;

import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeListenerSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeLoginErrorSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeWebViewSupporter;

import java.util.ArrayList;

/**
 * <p/>
 * Login Adobe AuthN.
 *
 */
public interface AdobeListenerLogin
        extends AdobeListenerSupporter, AdobeLoginErrorSupporter, AdobeWebViewSupporter {

    /**
     * Gives the login flow the AdobePassWebViewClient to use. It sits beside displayWebView, which
     * hands over the WebView itself.
     */
    AdobePassWebViewClient getWebViewClient();

    /**
     * Invoke when login Adobe AuthN.
     */
    WebView displayWebView();

    /**
     * Invoke when select one provider from provider list.
     */
    interface ProviderDialogSupport {

        /**
         * Receives the id of the chosen provider. AdobeThinProviderDialogSupport extends this
         * interface, so its implementations take the same call.
         */
        void setProvider(String id);
    }

    /**
     * Invoke when get provider list complete.
     *
     * @param providerList contained all providers.
     * @param listener     which will be notified when some of the providers was selected.
     */
    void displayProviderDialog(ArrayList<NLMvpd> providerList, ProviderDialogSupport listener);

    /**
     * Invoke when say "OK" of login.
     */
    void onLoginSuccess();

    /**
     * Invoke when say "NO" of login.
     *
     * @param error The reasons for the failure
     */
    void onLoginFailed(AdobeFailedSupporter.AdobeError error);
}
