/*
 * Helpers that report device, app and connection facts from an Android Context: a WebView user
 * agent classified as phone or not, a device identifier taken from the first usable of several
 * sources, the app's version name and code, the active network kind, and model and OS labels built
 * from Build. The methods share no state and read the system afresh on each call. getNLUserAgent
 * appends the version name from getAppVersionName, and closeQuietly is used by the XML parser
 * helper to close its input stream.
 */
package com.garlavo.services.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * NL服务调用、统计、对接相关的工具类，主要用于设备基本信息和手机连接信息的辅助方法。
 *
 */
public class NLSUtil {

    /**
     * The two labels getNetworkType can return.
     */
    private final static String NETWORK_WIFI = "WiFi";
    private final static String NETWORK_CARRIER = "Carrier";

    /**
     * 判定给定的 Context 是否为手机-用在 WebView 网站服务中
     */
    @SuppressWarnings("deprecation")
    public static boolean isPhoneByWebView(Context context) {
        // A throwaway WebView is created only to read this device's default user agent string.
        WebView dummyWebView = new WebView(context);
        String userAgent = dummyWebView.getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(userAgent)) {
            userAgent = userAgent.toLowerCase(Locale.US);
            // Lowercased for case-free matching. The result is false only when android appears
            // after the first character and mobile does not appear at all; an empty agent falls
            // through to true.
            return userAgent.indexOf("android") <= 0 || userAgent.indexOf("mobile") >= 0;
        }

        return true;
    }

    /**
     * 获取给定 Context 的在 WebView 网站服务中的 UserAgent
     */
    @SuppressWarnings("deprecation")
    public static String getNLUserAgent(Context context) {
        StringBuffer userAgentInfoBuffer = new StringBuffer();
        WebView dummyWebView = new WebView(context);
        String userAgent = dummyWebView.getSettings().getUserAgentString();

        userAgentInfoBuffer.append(userAgent);

        if (!TextUtils.isEmpty(userAgent)) {
            userAgentInfoBuffer.append(" ");
            userAgent = userAgent.toLowerCase(Locale.US);
            // Same test as isPhoneByWebView: the suffix android alone marks an agent that method
            // reports as not a phone, otherwise android mobile is added. For an agent with Android
            // and Mobile plus version name 1.2, the result is the agent, then android mobile 1.2.
            if (userAgent.indexOf("android") > 0 && userAgent.indexOf("mobile") < 0) {
                userAgentInfoBuffer.append("android");
            } else {
                userAgentInfoBuffer.append("android mobile");
            }
        }

        // The version name is added even when the agent is empty.
        userAgentInfoBuffer.append(" ").append(getAppVersionName(context));

        return userAgentInfoBuffer.toString();
    }

    /**
     * 获取设备 ID，获取顺序: <li>DeviceID(手机才有) <li>SubscriberID <li>Serial(>=2.3) <li>MAC(WiFi) <li>ANDROID_ID
     * <p>
     * 如果 DeviceID 为全零，则当做无效处理 <br>
     * 全部无效或抛出异常，返回 null
     *
     * @return 返回设备 ID
     */
    @SuppressLint("NewApi")
    public static String getDeviceId(Context context) {
        try {
            // Each source sits in its own try so an exception from it only moves on to the next
            // source.
            try {
                // The DeviceID must consist of digits only and must not be made of zeros alone; an
                // ID failing either check falls through to SubscriberID.
                Pattern noneZeroDigit = Pattern.compile("\\d+"); // 非空数字
                Pattern normalZero = Pattern.compile("[0]+"); // 普通 0
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // 1.1. 通用 - DeviceID
                    String id_DeviceID = tm.getDeviceId();
                    if (!TextUtils.isEmpty(id_DeviceID) &&//
                            noneZeroDigit.matcher(id_DeviceID).matches() && //
                            !normalZero.matcher(id_DeviceID).matches()) {
                        return id_DeviceID;
                    }

                    // 1.2. 通用 - SIM_DeviceID
                    String id_SimID = tm.getSubscriberId();
                    // SubscriberID is accepted whenever it is non-empty, with no format check.
                    if (!TextUtils.isEmpty(id_SimID)) {
                        return id_SimID;
                    }
                }
            } catch (Exception e) {
            }

            try {
                String id_Serial;
                // From API level 9 the serial comes from Build; older levels reach
                // SystemProperties.get through reflection, whose default of unknown is non-empty
                // and so is returned.
                if (Build.VERSION.SDK_INT >= 9) {
                    id_Serial = Build.SERIAL;
                } else {
                    Class<?> propClass = Class.forName("android.os.SystemProperties");

                    Method get = propClass.getMethod("get", new Class[]{
                            String.class, String.class
                    });
                    id_Serial = (String) get.invoke(propClass, new Object[]{
                            "ro.serialno", "unknown"
                    });
                }

                if (!TextUtils.isEmpty(id_Serial)) {
                    return id_Serial;
                }
            } catch (Exception e) {
            }

            // MAC 地址
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // An exception in this step, including a null connection info, is caught by the
                // outer catch and leads on to ANDROID_ID.
                String macAddr = wifiManager.getConnectionInfo().getMacAddress();
                if (!TextUtils.isEmpty(macAddr)) {
                    return macAddr;
                }
            }
        } catch (Exception e) {
        }

        // Tried even when earlier steps threw; null is returned only when this source too is empty
        // or fails.
        try {
            String id_AndroidID = Settings.Secure
                    .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (!TextUtils.isEmpty(id_AndroidID)) {
                return id_AndroidID;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 获取当前应用包的版本名称。失败时，返回 "UNKNOWN"
     */
    public static String getAppVersionName(Context context) {
        String versionName = "UNKNOWN";
        try {
            // Flag 0 requests no extra package details; any failure, such as the package not being
            // found, keeps the default.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取当前应用包的版本代号。失败时，返回 -1
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Same lookup as getAppVersionName, reading the integer code instead.
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 获取当前网络连接方式，如果无法获取，总是返回 Carrier
     *
     * @param context
     * @return WiFi 或 Carrier
     */
    public final static String getNetworkType(Context context) {
        String netType = NETWORK_CARRIER;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network keeps Carrier, and any active type other than WiFi also yields
        // Carrier.
        if (networkInfo != null) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NETWORK_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = NETWORK_CARRIER;
            }
        }
        return netType;
    }

    /**
     * 获取当前设备的型号，使用 {@code "DeviceName_Manufacturer"} 这种格式 例如 MOTO XT910 表示为
     * "XT910_motorola"
     *
     * @return 当前设备的型号
     */
    public final static String getDeviceType() {
        return Build.MODEL + "_" + Build.MANUFACTURER;
    }

    /**
     * 获取当前系统的版本信息，用 "android_" + 系统版本号。 例如 {@code android_2.2.3}
     */
    public final static String getOS() {
        return "android" + "_" + Build.VERSION.RELEASE;
    }

    /**
     * Closes a closure quietly.
     *
     * @param closure : The closure to close. Can be null safe.
     */
    public static void closeQuietly(Closeable closure) {
        // Null is accepted and ignored; a close failure is printed but not rethrown, so it cannot
        // replace an exception already leaving a finally block such as the one in simpleParse.
        if (closure != null) {
            try {
                closure.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

}
