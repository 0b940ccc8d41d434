package com.apptentive.android.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Apptentive feedback SDK (not served): showMessageCenter(Activity) would open
 * the message center of the Apptentive service, which is not here, so it opens nothing and
 * answers false.
 */
public final class Apptentive {

    private Apptentive() {
    }

    public static boolean showMessageCenter(Activity activity) {
        Log.i("Apptentive", "message center not available");
        return false;
    }
}
