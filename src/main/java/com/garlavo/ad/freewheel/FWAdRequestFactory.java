package com.garlavo.ad.freewheel;

/**
 * Pre-roll requests on the app's FreeWheel settings.
 */
public final class FWAdRequestFactory {

    private FWAdRequestFactory() {
    }

    /**
     * @param siteSection the site section id of the screen
     * @param videoAssetUrl the video asset the ads run before
     */
    public static FWAdRequest create(String siteSection, String videoAssetUrl) {
        final FWAdRequest request = new FWAdRequest();
        request.server = FreewheelAdManager.getServerUrl();
        request.profile = FreewheelAdManager.getProfile();
        request.network = FreewheelAdManager.getNetworkId();
        request.siteSection = siteSection;
        request.videoAssetUrl = videoAssetUrl;
        return request;
    }
}
