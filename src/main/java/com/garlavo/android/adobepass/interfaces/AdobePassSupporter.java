/*
 * Declares the TV-provider account operations. Each one returns nothing and reports its outcome
 * only through the listener type passed with it. The single exception is cancel, which takes no
 * listener.
 */
package com.garlavo.android.adobepass.interfaces;

import com.garlavo.android.adobepass.bean.ResourceInfo;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorized;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckLoginStatus;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerGetAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerGetProvider;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogin;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogout;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerReset;
import com.garlavo.android.adobepass.interfaces.listener.ValidateMVPDTokenListener;

import java.util.ArrayList;

/**
 * The TV-provider (Adobe Pass) account calls; each reports to its listener.
 */
public interface AdobePassSupporter {

    void checkLoginStats(AdobeListenerCheckLoginStatus listener);

    void login(AdobeListenerLogin listener);

    void logout(AdobeListenerLogout listener);

    /**
     * Asks about a single resource id; a successful answer carries the media token for that id.
     */
    void checkAuthorization(String resourceId, AdobeListenerCheckAuthorization listener);

    void getAuthorization(String resourceId, AdobeListenerGetAuthorization listener);

    /**
     * Takes a list of ids instead of one. The listener gets back the subset that is authorized.
     */
    void checkAuthorized(ArrayList<String> resourceIds, AdobeListenerCheckAuthorized listener);

    @Deprecated
    void getSelectedProvider(AdobeListenerGetProvider listener);

    /**
     * The token comes together with the ResourceInfo it was issued for. The listener's callbacks
     * hand back the provider id in both the success and the failure case.
     */
    void validateToken(String tokenString, ResourceInfo resourceInfo, ValidateMVPDTokenListener listener);

    /**
     * Reports only success, through AdobeListenerReset.
     */
    void reset(AdobeListenerReset listener);

    void cancel();
}
