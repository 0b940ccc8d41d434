/*
 * Static logging front that writes every message under one fixed tag through the access enabler's
 * Log class, with the caller's tag placed in brackets. Before the first message of any level, a
 * single debug line with the library version is logged.
 */
package com.garlavo.android.adobepass.util;

import com.adobe.adobepass.accessenabler.utils.Log;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeListenerSupporter;

public class AdobeLog {

    private static final String S_GARLAVO_ADOBE_TAG = "AdobePassGarlaVo";

    /**
     * Set before the version is logged, so the nested doD call in logVersion does not trigger
     * logVersion again.
     */
    private static boolean sIsLogedVersion;

    /**
     * Builds a line such as [LISTENER-CALLED][SimpleName][full.class.Name][callback]. A null class
     * or listener puts the text null in its slot.
     */
    public static void d(String superTag,
            Class<? extends AdobeListenerSupporter> clazz, AdobeListenerSupporter listener,
            String callbackName) {
        StringBuilder sb = new StringBuilder();
        sb.append("[LISTENER-CALLED]");
        sb.append("[").append(getSuperClass(clazz)).append("]");
        sb.append("[").append(getInstanceName(listener)).append("]");
        sb.append("[").append(callbackName).append("]");
        doD(superTag, sb.toString());
    }

    private static String getInstanceName(AdobeListenerSupporter listener) {
        if (null == listener) {
            return null;
        } else {
            return listener.getClass().getName();
        }
    }

    private static String getSuperClass(Class<?> clazz) {
        if (null == clazz) {
            return null;
        } else {
            return clazz.getSimpleName();
        }
    }

    public static void i(String tag, String logInfo) {
        doI(tag, logInfo);
    }

    public static void d(String tag, String logInfo) {
        doD(tag, logInfo);
    }

    public static void e(String tag, String logInfo) {
        doE(tag, logInfo);
    }

    private static void doI(String tag, String logInfo) {
        if (!sIsLogedVersion) {
            logVersion();
        }
        // With tag X and info y the logged text is "[X] y".
        Log.i(S_GARLAVO_ADOBE_TAG, '[' + tag + "] " + logInfo);
    }

    private static void doE(String tag, String logInfo) {
        if (!sIsLogedVersion) {
            logVersion();
        }
        Log.e(S_GARLAVO_ADOBE_TAG, '[' + tag + "] " + logInfo);
    }

    private static void doD(String tag, String logInfo) {
        if (!sIsLogedVersion) {
            logVersion();
        }
        Log.d(S_GARLAVO_ADOBE_TAG, '[' + tag + "] " + logInfo);
    }

    private static void logVersion() {
        sIsLogedVersion = true;
        doD("GarlaVo AdobePass Lib Version", "2.0.1-7");
    }
}
