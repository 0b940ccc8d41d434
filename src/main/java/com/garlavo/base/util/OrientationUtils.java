package com.garlavo.base.util;

import android.content.Context;
import android.content.res.Configuration;

import com.garlavo.toolkit.util.DeviceInfo;

/**
 * Device facts that screens set their orientation and info rows by.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    /**
     * True for devices held in landscape: large screens (tablets).
     */
    public static boolean isLandscapeDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
