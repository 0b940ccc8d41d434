package com.garlavo.android.adobepass.interfaces.listener.thin;

import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerReset;

/**
 * <p/>
 * Notify Adobe reset result.
 *
 */
public interface AdobeThinListenerReset extends AdobeListenerReset {

}
