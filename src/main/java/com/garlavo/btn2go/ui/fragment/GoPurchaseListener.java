package com.garlavo.btn2go.ui.fragment;

import android.content.DialogInterface;

/**
 * "Go purchase" of the sign-out dialog: opens the BTN+ purchase.
 */
class GoPurchaseListener implements DialogInterface.OnClickListener {

    private final MenuFragment fragment;

    GoPurchaseListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openPurchaseActivity();
    }
}
