package com.garlavo.ad.freewheel;

/**
 * Updates the pre-roll countdown every second until the sequence has finished.
 */
class PrerollStartTask implements Runnable {

    private final FWVideoAdView view;

    PrerollStartTask(FWVideoAdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.finished) {
            view.updateCountdown();
            view.handler.postDelayed(this, 1000);
        }
    }
}
