package com.apptentive.android.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Apptentive feedback SDK (not served; the app calls it under its obfuscated
 * name d_2): c(Activity) would open the message center of the Apptentive service, which is not
 * here, so it opens nothing and answers false.
 */
public final class d_2 {

    private d_2() {
    }

    public static boolean c(Activity activity) {
        Log.i("Apptentive", "message center not available");
        return false;
    }
}
