/*
 * Pops one entry off the fragment back stack, which is carried out asynchronously. If the stack is
 * empty, nothing is popped and the activity stays open.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * Back to the sign-in.
 */
class ResetPasswordBackListener implements View.OnClickListener {

    private final ResetPasswordFragment fragment;

    ResetPasswordBackListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
