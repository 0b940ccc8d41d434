package com.garlavo.engine.ui.dialog;

import android.app.Dialog;

/**
 * Shows the app's message dialogs one at a time: showing one dismisses the one before.
 */
public final class DialogManager {

    /**
     * Builds the dialog to show.
     */
    public interface DialogCreator {
        Dialog createDialog();
    }

    private static Dialog sShown;

    private DialogManager() {
    }

    /**
     * Call on the main thread.
     */
    public static void show(DialogCreator creator) {
        if (sShown != null && sShown.isShowing()) {
            sShown.dismiss();
        }
        sShown = creator.createDialog();
        if (sShown != null) {
            sShown.show();
        }
    }
}
