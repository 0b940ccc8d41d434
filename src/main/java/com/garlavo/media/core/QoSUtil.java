/*
 * Reads device and app details from Android APIs for the QoS heartbeat, returning empty text or 0
 * instead of failing or returning null when a value is unavailable.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app facts sent with each QoS heartbeat.
 */
final class QoSUtil {

    private QoSUtil() {
    }

    static String getDeviceId(Context context) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; empty text matches the QoS rule that empty fields are left out.
        return id != null ? id : "";
    }

    static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    static String getPlayerVersion() {
        return "NeuPlayer " + NeuPlayer.VERSION;
    }

    static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields 0 instead of an exception.
            return 0;
        }
    }

    static String getNetworkType(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Empty when the service, an active network or a connection is missing; otherwise the type
        // name, e.g. WIFI.
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
