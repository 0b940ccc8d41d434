package com.comscore.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the comScore analytics SDK (not served; the app calls it under its obfuscated
 * name com.comscore.a.k): keeps the settings and the foreground state the app gives it and sends
 * no measurements, since the comScore service is not here. a(Context) sets the context,
 * a(String) the customer id, b(String) the publisher secret, e() turns on automatic updates,
 * a(int) sets their interval in seconds, c()/d() mark entering/leaving the foreground.
 */
public final class k {

    private static final String TAG = "comScore";

    private static Context sContext;
    private static String sCustomerId;
    private static String sPublisherSecret;
    private static int sUpdateInterval;
    private static boolean sForeground;

    private k() {
    }

    public static synchronized void a(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void a(String customerId) {
        sCustomerId = customerId;
    }

    public static synchronized void b(String publisherSecret) {
        sPublisherSecret = publisherSecret;
    }

    public static synchronized void e() {
        sUpdateInterval = 60;
    }

    public static synchronized void a(int intervalSeconds) {
        sUpdateInterval = intervalSeconds;
    }

    public static synchronized void c() {
        sForeground = true;
        Log.d(TAG, "foreground (customer " + sCustomerId + ", every " + sUpdateInterval + " s)");
    }

    public static synchronized void d() {
        sForeground = false;
        Log.d(TAG, "background");
    }
}
