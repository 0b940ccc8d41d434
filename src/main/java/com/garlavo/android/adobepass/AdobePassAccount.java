package com.garlavo.android.adobepass;

import android.content.Context;

import com.garlavo.android.adobepass.bean.AdobePassConfigration;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerInit;
import com.garlavo.android.adobepass.util.AdobeLog;

/**
 * Singleton AdobePass account.
 */
public class AdobePassAccount extends BaseAdobePassAccount {
    private static final String S_LOG_TAG = "AdobePassAccount";

    /**
     * Singleton
     */
    private static AdobePassAccount sAccount;

    /**
     * Singleton, can't be constructed directly
     */
    protected AdobePassAccount() {
    }

    /**
     * Init a AdobePassAccount with Context/AdobePassConfigration
     */
    public static void initAdobepass(Context context, AdobePassConfigration config) {
        // Same as the three-argument form with no listener.
        initAdobepass(context, config, null);
    }

    /**
     * Init a AdobePassAccount with Context/AdobePassConfigration and a listener.
     */
    public static void initAdobepass(Context context, AdobePassConfigration config, AdobeListenerInit listener) {
        // A null config is rejected before the singleton is created or initialised.
        if (config == null) throw new NullPointerException();

        getInstance().init(context, config, listener);
    }

    /**
     * Get the singleton instance, creating it on first use.
     */
    public static AdobePassAccount getInstance() {
        // The instance is created on the first call only. Later initAdobepass calls run init()
        // again on the same object.
        if (sAccount == null) {
            AdobeLog.i(S_LOG_TAG, "Create AdobePassAccount instance.");
            sAccount = new AdobePassAccount();
        }
        AdobeLog.i(S_LOG_TAG, "getInstance:" + sAccount);
        return sAccount;
    }
}
