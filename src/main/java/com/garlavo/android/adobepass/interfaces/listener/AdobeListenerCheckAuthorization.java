package com.garlavo.android.adobepass.interfaces.listener;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeListenerSupporter;

/**
 * Hears whether the signed-in provider authorizes a resource, with the media token when it does.
 */
public interface AdobeListenerCheckAuthorization extends AdobeListenerSupporter {

    /**
     * @param token    the short media token for the resource
     * @param resource the resource id
     */
    void onCheckAuthorizationSuccess(String token, String resource);

    void onCheckAuthorizationFailed(AdobeFailedSupporter.AdobeError error);
}
