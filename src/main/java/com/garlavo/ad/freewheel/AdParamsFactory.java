package com.garlavo.ad.freewheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The params an ad view starts with: the app's FreeWheel settings, with the site section and slot
 * still to be given, so the view requests nothing until then.
 */
final class AdParamsFactory {

    private AdParamsFactory() {
    }

    static AdParams create(Context context, AttributeSet attrs) {
        final AdParams params = new AdParams();
        params.server = FreewheelAdManager.getServerUrl();
        params.profile = FreewheelAdManager.getProfile();
        params.network = FreewheelAdManager.getNetworkId();
        return params;
    }

    static FWAdRequest createVideo(Context context, AttributeSet attrs) {
        return FWAdRequestFactory.create(null, null);
    }
}
