/*
 * Tells the on-campus alert's host about the confirmation and then closes the alert.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * Closes the on-campus alert; its host (parent fragment or activity) hears the confirmation.
 */
class OnCampusConfirmListener implements View.OnClickListener {

    private final OnCampusAlertFragment fragment;

    OnCampusConfirmListener(OnCampusAlertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The parent fragment is checked first, so when both it and the activity implement
        // OnConfirmListener, only the parent is told.
        if (fragment.getParentFragment() instanceof OnCampusAlertFragment.OnConfirmListener) {
            ((OnCampusAlertFragment.OnConfirmListener) fragment.getParentFragment()).onConfirm();
        } else if (fragment.getActivity() instanceof OnCampusAlertFragment.OnConfirmListener) {
            ((OnCampusAlertFragment.OnConfirmListener) fragment.getActivity()).onConfirm();
        }
        // The dialog is dismissed whether or not any host listened.
        fragment.dismiss();
    }
}
