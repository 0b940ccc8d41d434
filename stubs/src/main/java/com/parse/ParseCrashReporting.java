package com.parse;

import android.content.Context;

/**
 * Stand-in for Parse crash reporting (its service is shut down): enable only records the wish.
 */
public final class ParseCrashReporting {

    private static boolean sEnabled;

    private ParseCrashReporting() {
    }

    public static synchronized void enable(Context context) {
        sEnabled = true;
    }

    public static synchronized boolean isCrashReportingEnabled() {
        return sEnabled;
    }
}
