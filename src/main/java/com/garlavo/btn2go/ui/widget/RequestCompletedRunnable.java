package com.garlavo.btn2go.ui.widget;

/**
 * After a display ad request completed: puts the click overlay (and close button) over the ad.
 */
class RequestCompletedRunnable implements Runnable {

    private final BTNFWDisplayAdView adView;
    private final Object data;

    RequestCompletedRunnable(BTNFWDisplayAdView adView, Object data) {
        this.adView = adView;
        this.data = data;
    }

    @Override
    public void run() {
        if (data != null) {
            adView.updateCloseButton();
        }
    }
}
