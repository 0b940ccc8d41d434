/*
 * Confirms sign-out for one of two account kinds chosen at construction. When btnPlus is true it
 * runs MenuFragment's LogoutTask; when false it asks ThinAdobePassAccount to log out, with the
 * activity as the context.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.DialogInterface;

import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerDefault;

/**
 * "Sign out" of the sign-out dialog: ends the BTN+ session, or the TV provider sign-in.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {

    private final MenuFragment fragment;
    /**
     * Set by the caller for each dialog, and it alone decides which sign-out runs.
     */
    private final boolean btnPlus;

    LogoutConfirmListener(MenuFragment fragment, boolean btnPlus) {
        this.fragment = fragment;
        this.btnPlus = btnPlus;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (btnPlus) {
            fragment.new LogoutTask().execute();
        } else {
            // Both outcomes of the provider logout reach empty callbacks, so this listener makes
            // no change to the screen afterwards.
            ThinAdobePassAccount.getInstance().logout(fragment.getActivity(), new AdobeThinListenerDefault() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(AdobeFailedSupporter.AdobeError error) {
                }
            });
        }
    }
}
