package com.urbanairship.analytics;

import android.app.Activity;

/**
 * Stand-in for the Urban Airship SDK (not served; its analytics service is not here): counts the
 * started activities (the app is in the foreground while any is) and sends nothing.
 */
public class Analytics {

    private static int sStarted;

    public static synchronized void activityStarted(Activity activity) {
        sStarted++;
    }

    public static synchronized void activityStopped(Activity activity) {
        if (sStarted > 0) {
            sStarted--;
        }
    }

    public static synchronized boolean isAppInForeground() {
        return sStarted > 0;
    }
}
