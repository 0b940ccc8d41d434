package com.garlavo.android.adobepass.interfaces.listener.thin;

/**
 * <p/>
 * Notify Adobe result.
 *
 */
public interface AdobeThinListenerGetAuthorization extends AdobeThinListenerCheckAuthorization {

    /**
     * Invoke when starting check current resource authorization status.
     */
    void onCheckAuthorizationStart();
}
