package com.parse;

import android.content.Context;

/**
 * Stand-in for the Parse SDK (served, but its service is shut down, and the crash reporting the
 * app enables is in no served version): keeps the app's keys; no call reaches a server.
 */
public final class Parse {

    private static Context sContext;
    private static String sApplicationId;
    private static boolean sLocalDatastore;

    private Parse() {
    }

    public static synchronized void enableLocalDatastore(Context context) {
        sLocalDatastore = true;
    }

    public static synchronized void initialize(Context context, String applicationId, String clientKey) {
        sContext = context.getApplicationContext();
        sApplicationId = applicationId;
    }

    static synchronized boolean isInitialized() {
        return sContext != null;
    }
}
