/*
 * Stops the launch and, unless the splash screen is already closing, shows an alert that back and
 * outside taps cannot dismiss. Its only button finishes the screen.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.task.launch.LaunchTask;

/**
 * Tells a user outside the served countries that the app is not available there, and closes it.
 */
class GeoBlockHandler implements Runnable {

    private final LaunchTask task;
    private final SplashActivity_Base activity;

    GeoBlockHandler(LaunchTask task, SplashActivity_Base activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Destroying first cancels the running launch steps and blocks any later onSuccess or
        // onError, so a late result can't move the screen past the block.
        task.destroy();
        // A finishing activity can't host a new dialog; the task is already stopped either way.
        if (activity.isFinishing()) {
            return;
        }
        // With cancel turned off, OK is the only way out, and it finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.COMMON_DIALOG_TITLE_ALERT)
                .setMessage(R.string.b2app_geo_blocked)
                .setCancelable(false)
                .setPositiveButton(R.string.COMMON_DIALOG_BUTTON_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
