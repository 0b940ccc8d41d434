package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app events (the app calls it under obfuscated names; the
 * service is not here): c(Context) gives a logger, a/b mark the app activated/deactivated; events
 * go to the log only.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEvents";

    private AppEventsLogger() {
    }

    public static AppEventsLogger c(Context context) {
        return new AppEventsLogger();
    }

    public static void a(Context context) {
        Log.d(TAG, "activated");
    }

    public static void b(Context context) {
        Log.d(TAG, "deactivated");
    }

    public void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }
}
