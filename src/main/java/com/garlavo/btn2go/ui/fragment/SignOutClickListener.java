/*
 * Starts a new SignOutTask of the SubscriptionsFragment on every click, without asking for
 * confirmation first.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * Signs the BTN+ account out.
 */
class SignOutClickListener implements View.OnClickListener {

    private final SubscriptionsFragment fragment;

    SignOutClickListener(SubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.new SignOutTask().execute();
    }
}
