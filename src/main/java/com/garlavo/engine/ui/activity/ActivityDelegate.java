package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlavo.engine.application.manager.ApplicationModule;

/**
 * Decides when a screen's own create and destroy code runs. A screen recreated from saved state in
 * a process whose launch never completed (the system restarted the app under it) would read data
 * that the launch loads; such a screen is created without its state, skips its own code, and the
 * app starts again from its launcher.
 */
public class ActivityDelegate {

    public interface ActivityDelegateHost {
        /** The screen's own create code (subclasses override it and call super). */
        void superOnCreate(Bundle savedInstanceState);

        void superOnPostCreate(Bundle savedInstanceState);

        /** The screen's own destroy code. */
        void superOnDestroy();

        /** Platform create only, without saved state. */
        void superOnCreateNull();

        /** Platform destroy only. */
        void superOnDestroyAlt();

        void onRestoreInstanceState(Bundle savedInstanceState);
    }

    private final ActivityDelegateHost host;
    private final Activity activity;
    private boolean relaunched;

    public ActivityDelegate(ActivityDelegateHost host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && !ApplicationModule.getInstance().isInitialized()) {
            relaunched = true;
            host.superOnCreateNull();
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(launch);
            }
            activity.finish();
        } else {
            host.superOnCreate(savedInstanceState);
        }
    }

    public void onPostCreate(Bundle savedInstanceState) {
        host.superOnPostCreate(relaunched ? null : savedInstanceState);
    }

    public void onDestroy() {
        if (relaunched) {
            host.superOnDestroyAlt();
        } else {
            host.superOnDestroy();
        }
    }
}
