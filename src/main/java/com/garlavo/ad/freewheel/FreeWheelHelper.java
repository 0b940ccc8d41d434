package com.garlavo.ad.freewheel;

/**
 * The application's way to give the FreeWheel settings; see FreewheelAdManager.
 */
public final class FreeWheelHelper {

    private FreeWheelHelper() {
    }

    public static void init(String serverUrl, String profile, int networkId) {
        FreewheelAdManager.initialize(serverUrl, profile, networkId);
    }
}
