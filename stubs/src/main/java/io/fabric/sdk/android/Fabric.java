package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK (not served): with starts the given kits once per process.
 */
public final class Fabric {

    private static boolean sStarted;

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... kits) {
        if (sStarted) {
            return;
        }
        sStarted = true;
        for (Kit kit : kits) {
            kit.onStart();
        }
    }
}
