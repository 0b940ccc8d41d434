package com.garlavo.btn2go.application.adobepass;

import android.view.View;

/**
 * "My provider is not listed": leaves the provider sign-in.
 */
class NoProviderClickListener implements View.OnClickListener {

    private final BTNAdobePassLoginFragment fragment;

    NoProviderClickListener(BTNAdobePassLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackPressed();
    }
}
