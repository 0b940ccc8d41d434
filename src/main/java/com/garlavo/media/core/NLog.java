package com.garlavo.media.core;

import android.util.Log;

/**
 * The player's log. Levels are bits: 1 debug, 2 info, 4 warning, 8 error; a message is written
 * when its bit is set in the level given to setLevel (all by default).
 */
public final class NLog {

    private static final String TAG = "NeuPlayer";
    private static int sLevel = 0xFF;

    private NLog() {
    }

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void log(int level, String message) {
        log(TAG, level, message);
    }

    public static void log(String tag, int level, String message) {
        if ((sLevel & level) == 0 || message == null) {
            return;
        }
        if ((level & 8) != 0) {
            Log.e(tag, message);
        } else if ((level & 4) != 0) {
            Log.w(tag, message);
        } else if ((level & 2) != 0) {
            Log.i(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void d(String message) {
        log(TAG, 1, message);
    }

    public static void d(String tag, String message) {
        log(tag, 1, message);
    }

    public static void w(String message) {
        log(TAG, 4, message);
    }

    public static void w(String tag, String message) {
        log(tag, 4, message);
    }

    public static void exception(Throwable e) {
        log(TAG, 8, Log.getStackTraceString(e));
    }
}
