package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (its service is not here, and the served SDK refuses to start
 * without a Facebook app id, which the app does not carry): sdkInitialize(Context) initialises it.
 */
public final class FacebookSdk {

    private static Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }
}
