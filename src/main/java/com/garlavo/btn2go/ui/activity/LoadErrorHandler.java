/*
 * Offers retry or exit after the launch fails, on a dialog that back and outside taps cannot
 * dismiss. Unlike the block handler, the task is left alive until the user picks an answer.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.task.launch.LaunchTask;

/**
 * Tells the user the launch data could not be loaded: retry runs the launch again, cancel closes
 * the app.
 */
class LoadErrorHandler implements Runnable {

    private final LaunchTask task;
    private final SplashActivity_Base activity;

    LoadErrorHandler(LaunchTask task, SplashActivity_Base activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is shown on a screen that is already closing, since a dialog can't attach to it.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.COMMON_DIALOG_TITLE_ALERT)
                .setMessage(R.string.b2app_launch_failed)
                .setCancelable(false)
                .setPositiveButton(R.string.b2app_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Destroying the failed task before restarting keeps any delivery from the
                        // earlier run from reaching the screen while loading starts again.
                        task.destroy();
                        activity.restartLoading();
                    }
                })
                .setNegativeButton(R.string.COMMON_DIALOG_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only finishes the activity; the task is not destroyed on this
                        // path.
                        activity.finish();
                    }
                })
                .show();
    }
}
