package com.garlavo.android.adobepass.interfaces.listener.support;

/**
 * A listener told when its call succeeded.
 */
public interface AdobeSuccessSupporter extends AdobeListenerSupporter {

    void onSuccess();
}
