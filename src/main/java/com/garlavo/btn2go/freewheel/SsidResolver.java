package com.garlavo.btn2go.freewheel;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.engine.application.manager.AppConfig;

/**
 * The FreeWheel site section an ad view requests for: the configured one (nl.service.freewheel
 * "siteSection", else "btn2go_android") for phones or tablets, and a school's own under it.
 */
public final class SsidResolver {

    private SsidResolver() {
    }

    public static String resolve(Context context) {
        String base = AppConfig.ShareUrlBuilder.getAttribute("nl.service.freewheel", "siteSection");
        if (TextUtils.isEmpty(base)) {
            base = "btn2go_android";
        }
        return base + (DeviceUtils.isPhone(context) ? "_phone" : "_tablet");
    }

    /**
     * Sets a school page's site section on the ad view.
     */
    public static void resolve(BTNFreeWheelBase adView, Context context, String schoolSeoName) {
        if (adView != null) {
            adView.setSSID(TextUtils.isEmpty(schoolSeoName) ? resolve(context) : resolve(context) + "_" + schoolSeoName);
        }
    }

    public static void bind(BTNFreeWheelBase adView, Context context) {
        resolve(adView, context, null);
    }

    public static void loadAd(BTNFreeWheelBase adView, Context context, String schoolName) {
        resolve(adView, context, schoolName);
    }
}
