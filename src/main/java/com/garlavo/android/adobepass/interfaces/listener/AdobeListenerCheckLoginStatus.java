package com.garlavo.android.adobepass.interfaces.listener;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeLoginErrorSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeSuccessSupporter;

/**
 * <p/>
 * Checkout Adobe login status.
 *
 */
public interface AdobeListenerCheckLoginStatus
        extends AdobeFailedSupporter, AdobeLoginErrorSupporter, AdobeSuccessSupporter {
}
