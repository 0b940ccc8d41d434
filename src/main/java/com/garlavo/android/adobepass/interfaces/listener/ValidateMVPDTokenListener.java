package com.garlavo.android.adobepass.interfaces.listener;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeListenerSupporter;

/**
 * Hears whether the token validation server accepted a provider's media token.
 */
public interface ValidateMVPDTokenListener extends AdobeListenerSupporter {

    void onValidateTokenSuccess(String mvpdId);

    void onValidateTokenFailed(AdobeFailedSupporter.AdobeError error, String mvpdId);
}
