/*
 * Test screen with one button, whose click listener receives this fragment, and a performLogout
 * method that logs out through the Adobe Pass thin supporter.
 */
package com.garlavo.btn2go.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlavo.android.adobepass.interfaces.AdobePassThinSupporter;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.widget.LoadingLayout;

public class TestFragment extends BTNBaseContentFragment<LoadingLayout> {

    AdobePassThinSupporter adobePass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Button button = (Button) getView().findViewById(R.id.test_btn);
        button.setOnClickListener(new TestButtonClickListener(this));
    }

    /**
     * Passes the host activity and a TestLogoutCallback bound to this fragment; adobePass is never
     * assigned in this class, so it has to be set before this runs.
     */
    final void performLogout() {
        adobePass.logout(getActivity(), new TestLogoutCallback(this));
    }

}
