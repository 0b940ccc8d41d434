package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the comScore analytics SDK (not served): keeps the settings and the foreground
 * state the app gives it and sends no measurements, since the comScore service is not here.
 * setAppContext(Context) sets the context, setCustomerC2(String) the customer id,
 * setPublisherSecret(String) the publisher secret, enableAutoUpdate() turns on automatic updates,
 * enableAutoUpdate(int) sets their interval in seconds, onEnterForeground()/onExitForeground()
 * mark entering/leaving the foreground.
 */
public final class comScore {

    private static final String TAG = "comScore";

    private static Context sContext;
    private static String sCustomerId;
    private static String sPublisherSecret;
    private static int sUpdateInterval;
    private static boolean sForeground;

    private comScore() {
    }

    public static synchronized void setAppContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void setCustomerC2(String customerId) {
        sCustomerId = customerId;
    }

    public static synchronized void setPublisherSecret(String publisherSecret) {
        sPublisherSecret = publisherSecret;
    }

    public static synchronized void enableAutoUpdate() {
        sUpdateInterval = 60;
    }

    public static synchronized void enableAutoUpdate(int intervalSeconds) {
        sUpdateInterval = intervalSeconds;
    }

    public static synchronized void onEnterForeground() {
        sForeground = true;
        Log.d(TAG, "foreground (customer " + sCustomerId + ", every " + sUpdateInterval + " s)");
    }

    public static synchronized void onExitForeground() {
        sForeground = false;
        Log.d(TAG, "background");
    }
}
