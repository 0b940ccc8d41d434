/*
 * Lazily creates one ThinAdobePassAccount and holds it as an AdobePassThinSupporter.
 * createInstance then initialises that shared instance with a context, widget factory,
 * configuration and optional listener.
 */
package com.garlavo.android.adobepass;

import android.content.Context;

import com.garlavo.android.adobepass.bean.AdobePassConfigration;
import com.garlavo.android.adobepass.interfaces.AdobePassThinSupporter;
import com.garlavo.android.adobepass.interfaces.AdobePassWidgetFactory;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerInit;
import com.garlavo.android.adobepass.util.AdobeLog;

/**
 * Singleton thin AdobePass account.
 */
public class ThinAdobePassAccount extends BaseThinAdobePassAccount {
    private static final String S_LOG_TAG = "ThinAdobePassAccount";

    /**
     * Holds the single shared instance. It stays null until getInstance first runs.
     */
    private static AdobePassThinSupporter sAccount;

    protected ThinAdobePassAccount() {
    }

    /**
     * Same as the four-argument form with no listener.
     */
    public static void createInstance(Context context, AdobePassConfigration config, AdobePassWidgetFactory factory) {
        createInstance(context, config, factory, null);
    }

    public static void createInstance(Context context, AdobePassConfigration config, AdobePassWidgetFactory factory, AdobeListenerInit listener) {
        // A null config throws before getInstance, so this call neither creates nor initialises
        // the instance.
        if (config == null) throw new NullPointerException();

        getInstance().init(context, factory, config, listener);
    }

    /**
     * Get instance for AdobePassThinSupporter.
     */
    public static AdobePassThinSupporter getInstance() {
        // The first call creates the instance. Later calls return the same object, initialised or
        // not.
        if (sAccount == null) {
            AdobeLog.i(S_LOG_TAG, "Create AdobePassThinSupporter instance.");
            sAccount = new ThinAdobePassAccount();
        }
        AdobeLog.i(S_LOG_TAG, "getInstance:" + sAccount);
        return sAccount;
    }
}
