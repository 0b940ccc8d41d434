package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ends the launch (splash) screen. Once the launch is done (setLaunchFlag(true)) the screen goes
 * away as soon as it leaves the front, and at once if it comes back or is recreated. A launcher
 * tap that starts it again over a running app ends it at once too, leaving the app as it was.
 */
public class LaunchDelegate {

    public interface LaunchHost {
        void finishLaunch();
    }

    private static final String STATE_LAUNCHED = "com.garlavo.engine.LaunchDelegate.LAUNCHED";

    private final LaunchHost host;
    private final Activity activity;
    private boolean launched;

    public LaunchDelegate(LaunchHost host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            launched = savedInstanceState.getBoolean(STATE_LAUNCHED);
        }
        if (launched || isRelaunchOverRunningApp(activity.getIntent())) {
            host.finishLaunch();
        }
    }

    public void onNewIntent(Intent intent) {
        if (launched) {
            host.finishLaunch();
        }
    }

    public void onRestart() {
        if (launched) {
            host.finishLaunch();
        }
    }

    public void onStop() {
        if (launched) {
            host.finishLaunch();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_LAUNCHED, launched);
    }

    /**
     * @param conflict true when the launch is done and the screen must give way
     */
    public void setLaunchFlag(boolean conflict) {
        launched = conflict;
    }

    private boolean isRelaunchOverRunningApp(Intent intent) {
        return !activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
