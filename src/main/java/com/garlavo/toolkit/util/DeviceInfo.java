/*
 * Keeps one instance, set by init and read by getInstance, which returns null until init has run.
 * The device id and type are static and work with any Context. getItems uses the stored context to
 * build the label and value rows of the info screen in a fixed order.
 */
package com.garlavo.toolkit.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garlavo.services.NLSConstant;
import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;

/**
 * What the app tells about the device: its id and type for the services, and the rows of the app
 * info screen. init runs at application start.
 */
public final class DeviceInfo {

    /**
     * One row of the info screen; the value may be null, as for Carrier when no telephony service
     * is found.
     */
    public static final class InfoItem {
        private final String name;
        private final String value;

        InfoItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private static DeviceInfo sInstance;

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, not the one passed in, so an activity passed here is not held
     * by the static instance. A second call replaces the instance.
     */
    public static synchronized void init(Context context) {
        sInstance = new DeviceInfo(context.getApplicationContext());
    }

    public static synchronized DeviceInfo getInstance() {
        return sInstance;
    }

    public static String getDeviceId(Context context) {
        return NLSUtil.getDeviceId(context);
    }

    /**
     * The services' device type: tablet for large screens, else phone.
     */
    public static String getDeviceType(Context context) {
        // The mask keeps only the size bits of screenLayout. The size values rise from small
        // through normal to large and xlarge, so >= LARGE gives tablet for both large and xlarge.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? NLSConstant.NL_DEVICETYPE_TABLET : NLSConstant.NL_DEVICETYPE_DEFAULT;
    }

    /**
     * Builds a new list on each call, and the order of the adds is the order of the rows on
     * screen.
     */
    public ArrayList<InfoItem> getItems() {
        ArrayList<InfoItem> items = new ArrayList<InfoItem>();
        items.add(new InfoItem("App Version", NLSUtil.getAppVersionName(context)));
        items.add(new InfoItem("Device", Build.MANUFACTURER + " " + Build.MODEL));
        items.add(new InfoItem("OS Version", "Android " + Build.VERSION.RELEASE));
        items.add(new InfoItem("Device ID", getDeviceId(context)));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null where there is no telephony, so the row still appears,
        // with a null value.
        items.add(new InfoItem("Carrier", telephony == null ? null : telephony.getNetworkOperatorName()));
        return items;
    }
}
