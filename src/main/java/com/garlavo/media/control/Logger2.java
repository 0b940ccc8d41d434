package com.garlavo.media.control;

import android.util.Log;

/**
 * Debug log of the media controls; off unless the "Logger2" log tag is enabled for DEBUG.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable("Logger2", Log.DEBUG);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
