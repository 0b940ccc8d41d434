package com.garlavo.android.adobepass.interfaces.listener;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeSuccessSupporter;

/**
 * Hears that a cancelled provider selection was reset.
 */
public interface AdobeListenerReset extends AdobeSuccessSupporter {
}
