/*
 * Closes the whole hosting activity on click, rather than going back one screen as the register
 * form's back button does.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * Leaves the BTN+ screens.
 */
class CancelClickListener implements View.OnClickListener {

    private final RegisterFragment fragment;

    CancelClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
