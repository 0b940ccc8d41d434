package com.garlavo.android.adobepass.interfaces.listener.thin;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeSuccessSupporter;

/**
 * <p/>
 * Notify Adobe result.
 *
 */
public interface AdobeThinListenerDefault extends AdobeFailedSupporter, AdobeSuccessSupporter {

}
