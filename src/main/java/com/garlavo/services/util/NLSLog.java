package com.garlavo.services.util;

import android.util.Log;

import java.util.Map;

/**
 * Log of the services library. Request addresses are written only while debug logging is on (the
 * lib config's logging entry or NLSClient.setLogging); errors always.
 */
public class NLSLog {

    private static final String TAG = "NLServices";

    private static boolean sDebugLog;

    private NLSLog() {
    }

    public static void setDebugLog(boolean debugLog) {
        sDebugLog = debugLog;
    }

    public static void url(String url) {
        if (sDebugLog) {
            Log.d(TAG, url);
        }
    }

    public static void url(String url, Map<String, String> params) {
        if (sDebugLog) {
            Log.d(TAG, url + " " + params);
        }
    }

    public static void e(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }
}
