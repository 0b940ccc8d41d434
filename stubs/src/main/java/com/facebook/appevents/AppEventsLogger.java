package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app events (the service is not here): newLogger(Context) gives
 * a logger, activateApp/deactivateApp mark the app activated/deactivated; events go to the log
 * only.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEvents";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activated");
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivated");
    }

    public void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }
}
