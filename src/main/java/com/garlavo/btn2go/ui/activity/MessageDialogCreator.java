/*
 * Builds an alert dialog from a fixed title and message when the dialog manager asks for one, with
 * an OK button that only dismisses it. The not-started and not-available creators delegate to it.
 */
package com.garlavo.btn2go.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.garlavo.engine.ui.dialog.DialogManager;

/**
 * A message dialog with a title and an OK button.
 */
class MessageDialogCreator implements DialogManager.DialogCreator {

    private final Context context;
    private final Activity activity;
    private final String title;
    private final String message;

    MessageDialogCreator(Context context, Activity activity, String title, String message) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public Dialog createDialog() {
        // A finishing activity gets no dialog built for it; the caller receives null instead.
        if (activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
