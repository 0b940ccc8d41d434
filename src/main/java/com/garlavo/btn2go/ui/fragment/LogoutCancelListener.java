package com.garlavo.btn2go.ui.fragment;

import android.content.DialogInterface;

/**
 * "Cancel" of the sign-out dialog: keeps the user signed in.
 */
class LogoutCancelListener implements DialogInterface.OnClickListener {

    private final MenuFragment fragment;

    LogoutCancelListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
