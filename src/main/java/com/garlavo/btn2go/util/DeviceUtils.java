package com.garlavo.btn2go.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What kind of device the app runs on: a tablet has a smallest screen width of 600dp or more,
 * anything else is a phone; the home page shows a menu list instead of its content lists on
 * phones narrower than 360dp.
 */
public final class DeviceUtils {

    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static final int MENU_LAYOUT_MAX_WIDTH_DP = 360;

    private DeviceUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean useMenuLayout(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return isPhone(context) && configuration.smallestScreenWidthDp < MENU_LAYOUT_MAX_WIDTH_DP;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
