package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * "Subscribe": the host shows the BTN+ packages instead of the sign-in.
 */
class LoginSubscribeClickListener implements View.OnClickListener {

    private final LoginFragment fragment;

    LoginSubscribeClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() instanceof LoginFragment.PurchaseCallback) {
            ((LoginFragment.PurchaseCallback) fragment.getActivity()).onDismissed();
        }
    }
}
