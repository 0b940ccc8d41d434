/*
 * Reports which resources are authorized, as a list of resource strings on success or as an
 * AdobeError through onFailed.
 */
package com.garlavo.android.adobepass.interfaces.listener.thin;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;

import java.util.ArrayList;

/**
 * <p/>
 * Checkout current resource authorization status.
 *
 */
public interface AdobeThinListenerCheckAuthorized extends AdobeFailedSupporter {

    void onSuccess(ArrayList<String> authorizedResourceList);
}
