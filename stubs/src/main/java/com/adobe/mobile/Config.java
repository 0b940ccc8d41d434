package com.adobe.mobile;

import android.content.Context;

/**
 * Stand-in for the Adobe Mobile (analytics) SDK (not served; its service is not here): keeps the
 * context and whether lifecycle data is being collected, and sends nothing.
 */
public final class Config {

    private static Context sContext;
    private static boolean sCollecting;

    private Config() {
    }

    public static synchronized void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void collectLifecycleData() {
        sCollecting = true;
    }

    public static synchronized void pauseCollectingLifecycleData() {
        sCollecting = false;
    }
}
