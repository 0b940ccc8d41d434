package com.garlavo.android.adobepass.interfaces.listener;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeSuccessSupporter;

/**
 * Hears whether the AccessEnabler set-up (requestor and login-status check) succeeded.
 */
public interface AdobeListenerInit extends AdobeFailedSupporter, AdobeSuccessSupporter {
}
