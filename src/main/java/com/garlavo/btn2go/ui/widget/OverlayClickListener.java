package com.garlavo.btn2go.ui.widget;

import android.view.View;

/**
 * The click overlay of a display ad: a tap requests the ad anew.
 */
class OverlayClickListener implements View.OnClickListener {

    private final BTNFWDisplayAdView adView;

    OverlayClickListener(BTNFWDisplayAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.restartAd();
        adView.loadAd();
    }
}
