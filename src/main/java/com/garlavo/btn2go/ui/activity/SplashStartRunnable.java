package com.garlavo.btn2go.ui.activity;

/**
 * Once the splash is laid out: shows the sponsor already when the configuration was loaded before
 * (a new start in a running app).
 */
class SplashStartRunnable implements Runnable {

    private final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashConfigListener.showSponsor(activity);
    }
}
