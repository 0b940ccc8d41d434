package com.garlavo.btn2go.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Plain message dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * A dialog with the message and an OK button.
     */
    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
