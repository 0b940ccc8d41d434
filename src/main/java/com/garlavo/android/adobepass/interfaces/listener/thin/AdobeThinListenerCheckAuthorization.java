/*
 * Authorization listener: failures arrive through onFailed with an AdobeError, and success through
 * onSuccess with a data string and a message.
 */
package com.garlavo.android.adobepass.interfaces.listener.thin;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;

/**
 * <p/>
 * Notify Adobe permission result.
 *
 */
public interface AdobeThinListenerCheckAuthorization extends AdobeFailedSupporter {

    void onSuccess(final String data, final String message);
}
