/*
 * Provider-selection callbacks: setProvider passes the chosen id, and the interface adds a
 * back-press hook, a dismissal notice and a reset notice.
 */
package com.garlavo.android.adobepass.interfaces.listener.thin;

import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogin;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeOnBackPressSupporter;

public interface AdobeThinProviderDialogSupport
        extends AdobeListenerLogin.ProviderDialogSupport, AdobeOnBackPressSupporter {

    void onDismiss();

    void onReset();
}
