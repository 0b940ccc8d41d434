package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (the app calls it under obfuscated names that no published SDK
 * has; its service is not here): a(Context) initialises it.
 */
public final class FacebookSdk {

    private static Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void a(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }
}
