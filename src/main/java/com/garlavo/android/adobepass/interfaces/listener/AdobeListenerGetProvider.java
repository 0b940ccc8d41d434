/*
 * Listener for the deprecated selected-provider query; its one callback receives the provider as
 * an NLMvpd.
 */
package com.garlavo.android.adobepass.interfaces.listener;

import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeListenerSupporter;

/**
 * Hears the selected (signed-in) provider.
 */
public interface AdobeListenerGetProvider extends AdobeListenerSupporter {

    void selectedProvider(NLMvpd mvpd);
}
