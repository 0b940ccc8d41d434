package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * "Forgot password": the host opens the reset with the email typed so far.
 */
class LoginForgotPasswordClickListener implements View.OnClickListener {

    private final LoginFragment fragment;

    LoginForgotPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() instanceof LoginFragment.PurchaseCallback) {
            ((LoginFragment.PurchaseCallback) fragment.getActivity()).onMessage(fragment.emailField.getText().toString().trim());
        }
    }
}
