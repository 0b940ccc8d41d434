package com.garlavo.btn2go.application.adobepass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.garlavo.android.adobepass.interfaces.AdobePassWidgetFactory;
import com.garlavo.android.adobepass.ui.fragment.BaseAdobePassLoginFragment;

/**
 * The TV provider screens of the app: a progress dialog while a provider call runs, and the
 * provider list and sign-in page of BTNAdobePassLoginFragment.
 */
public class BTNAdobePassWidgetFactory implements AdobePassWidgetFactory {

    @Override
    public Dialog getDialog(Context activity, ActionType type) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public BaseAdobePassLoginFragment getAdobePassLoginFragment() {
        return new BTNAdobePassLoginFragment();
    }
}
