package com.garlavo.android.adobepass.interfaces.listener;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;

import java.util.ArrayList;

/**
 * Hears which of the asked resources the signed-in provider pre-authorizes.
 */
public interface AdobeListenerCheckAuthorized extends AdobeFailedSupporter {

    void authorizedResourceIds(ArrayList<String> resourceIds);
}
