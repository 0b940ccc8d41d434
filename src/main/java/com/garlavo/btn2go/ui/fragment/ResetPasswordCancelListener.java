/*
 * Finishes the hosting activity, closing every fragment it holds rather than going back one step
 * as ResetPasswordBackListener does.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * Leaves the BTN+ screens.
 */
class ResetPasswordCancelListener implements View.OnClickListener {

    private final ResetPasswordFragment fragment;

    ResetPasswordCancelListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
