package com.adobe.adobepass.accessenabler.utils;

/**
 * Stand-in for the Adobe Pass AccessEnabler SDK (a TV-provider sign-in service, not served here):
 * its log, switched by setEnabled (errors always go out).
 */
public final class Log {

    private static volatile boolean sEnabled;

    private Log() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void i(String tag, String message) {
        if (sEnabled) {
            android.util.Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (sEnabled) {
            android.util.Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
