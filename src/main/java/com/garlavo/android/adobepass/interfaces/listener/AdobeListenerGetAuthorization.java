package com.garlavo.android.adobepass.interfaces.listener;

/**
 * <p/>
 * Get Adobe Authorization.
 *
 */
public interface AdobeListenerGetAuthorization extends AdobeListenerCheckAuthorization, AdobeListenerLogin {

    /**
     * Invoke when starting check current resource authorization status.
     */
    void onCheckAuthorizationStart();
}
