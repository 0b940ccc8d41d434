/*
 * Reads and writes boolean settings in the app's default shared preferences. Game alerts and
 * breaking news read as false until set, and the stats tab reads as true until it is stored as
 * false.
 */
package com.garlavo.btn2go.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings: game alerts, breaking news alerts (both off until turned on) and the game
 * stats tab (on unless turned off).
 */
public final class PreferenceUtils {

    /**
     * These keys name the stored values. Renaming one would make readers fall back to its default
     * and lose what users saved.
     */
    private static final String GAME_ALERTS = "settings.game_alerts";
    private static final String BREAKING_NEWS = "settings.breaking_news";
    private static final String STATS = "settings.stats";

    private PreferenceUtils() {
    }

    public static boolean isGameAlertsEnabled(Context context) {
        return preferences(context).getBoolean(GAME_ALERTS, false);
    }

    public static void setGameAlertsEnabled(Context context, boolean enabled) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // read right after this sees the new setting.
        preferences(context).edit().putBoolean(GAME_ALERTS, enabled).apply();
    }

    public static boolean isBreakingNewsEnabled(Context context) {
        return preferences(context).getBoolean(BREAKING_NEWS, false);
    }

    public static void setBreakingNewsEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(BREAKING_NEWS, enabled).apply();
    }

    public static boolean isStatsEnabled(Context context) {
        // The default is true, so users who have never changed this setting see the stats tab.
        return preferences(context).getBoolean(STATS, true);
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
