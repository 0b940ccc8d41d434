package com.garlavo.ad.freewheel;

/**
 * The FreeWheel settings of the app (ad server URL, profile, network id), given once the
 * configuration is loaded; the ad requests start from them.
 */
public final class FreewheelAdManager {

    private static String serverUrl;
    private static String profile;
    private static int networkId;

    private FreewheelAdManager() {
    }

    public static synchronized void initialize(String serverUrl, String profile, int networkId) {
        FreewheelAdManager.serverUrl = serverUrl;
        FreewheelAdManager.profile = profile;
        FreewheelAdManager.networkId = networkId;
    }

    static synchronized String getServerUrl() {
        return serverUrl;
    }

    static synchronized String getProfile() {
        return profile;
    }

    static synchronized int getNetworkId() {
        return networkId;
    }
}
