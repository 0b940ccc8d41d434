/*
 * Finishes the hosting activity on click, which closes the sign-in screen and every fragment the
 * activity holds.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * Leaves the BTN+ sign-in.
 */
class LoginCancelClickListener implements View.OnClickListener {

    private final LoginFragment fragment;

    LoginCancelClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
