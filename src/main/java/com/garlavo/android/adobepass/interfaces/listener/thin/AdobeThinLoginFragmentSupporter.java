/*
 * Callbacks for a login screen that supplies the login web view and its client, shows the MVPD
 * list, takes the chosen MVPD id and swaps to the web view. It then receives login success,
 * failure with an AdobeError, or a reset.
 */
package com.garlavo.android.adobepass.interfaces.listener.thin;

import android.webkit.WebView;

import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;

import java.util.ArrayList;

public interface AdobeThinLoginFragmentSupporter {

    AdobePassWebViewClient getLoginWebViewClient();

    WebView getLoginWebView();

    void showMvpdList();

    void notifySelectedMvpd(String id);

    void onMvpdListLoaded(ArrayList<NLMvpd> oArrayList);

    void showWebView();

    void onLoginSuccess();

    void onLoginFailed(AdobeFailedSupporter.AdobeError error);

    void onReset();
}
