/*
 * On a tap, stores the current provider account instance in the TestFragment, then asks the
 * fragment to sign out with it.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

import com.garlavo.android.adobepass.ThinAdobePassAccount;

/**
 * The test button: signs out of the TV provider.
 */
class TestButtonClickListener implements View.OnClickListener {

    private final TestFragment fragment;

    TestButtonClickListener(TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.adobePass = ThinAdobePassAccount.getInstance();
        fragment.performLogout();
    }
}
