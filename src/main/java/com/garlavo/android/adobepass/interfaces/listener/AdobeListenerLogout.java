package com.garlavo.android.adobepass.interfaces.listener;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeSuccessSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeWebViewSupporter;

/**
 * <p/>
 * Notify Adobe logout result.
 *
 */
public interface AdobeListenerLogout
        extends AdobeFailedSupporter, AdobeSuccessSupporter, AdobeWebViewSupporter {
}
