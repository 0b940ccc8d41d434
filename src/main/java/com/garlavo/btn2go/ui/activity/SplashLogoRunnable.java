package com.garlavo.btn2go.ui.activity;

/**
 * Once the splash is laid out: fades its logo in.
 */
class SplashLogoRunnable implements Runnable {

    private static final long FADE_MILLIS = 500;

    private final SplashActivity_Loading activity;

    SplashLogoRunnable(SplashActivity_Loading activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.logoView.setAlpha(0f);
        activity.logoView.animate().alpha(1f).setDuration(FADE_MILLIS);
    }
}
