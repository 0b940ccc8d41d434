/*
 * Reports the result of the test fragment's provider sign-out as a short toast; a failure toast
 * includes the error's string form.
 */
package com.garlavo.btn2go.ui.fragment;

import android.widget.Toast;

import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerDefault;

/**
 * Tells how the test sign-out went.
 */
class TestLogoutCallback implements AdobeThinListenerDefault {

    private final TestFragment fragment;

    TestLogoutCallback(TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // A fragment no longer attached to an activity has no context for a toast, so the result
        // is dropped.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), "Signed out", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(AdobeFailedSupporter.AdobeError error) {
        // The same attachment check as onSuccess applies here.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), "Sign-out failed: " + error, Toast.LENGTH_SHORT).show();
        }
    }
}
