/*
 * Base dialog fragment for the login flow. It builds an AdobePassDialog that reports back presses
 * to this fragment. It shares a single provider listener with its subclasses. Back presses,
 * dismissal and view teardown are all forwarded to that listener, so setThinProviderDialogSupport
 * must be called before any of them, because those paths use the listener without a null check.
 * Login result hooks only log here and are for subclasses to extend.
 */
package com.garlavo.android.adobepass.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinLoginFragmentSupporter;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinProviderDialogSupport;
import com.garlavo.android.adobepass.util.AdobeLog;

public abstract class BaseAdobePassLoginFragment extends DialogFragment
        implements AdobeThinLoginFragmentSupporter, OnBackPressedListener {

    private static final String S_LOG_TAG = "BaseAdobePassLoginFragment";

    /**
     * Set from outside through setThinProviderDialogSupport; notifySelectedMvpd is the only method
     * here that tolerates it being null.
     */
    private AdobeThinProviderDialogSupport mProviderListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdobeLog.i(S_LOG_TAG, "onViewCreated:" + savedInstanceState);
        // The window settings are applied after the view exists so that the dialog window can be reached.
        setStyle();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AdobeLog.i(S_LOG_TAG, "onCreateDialog:" + savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        return new AdobePassDialog(getActivity(), getTheme(), this);
    }

    /**
     * getDialog can be null when the fragment is not shown as a dialog; then only the style and
     * cancelable flags change.
     */
    protected void setStyle() {
        AdobeLog.i(S_LOG_TAG, "setStyle");
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        AdobeLog.i(S_LOG_TAG, "onBackPressed");
        if (mProviderListener.onBackPressed()) {
            AdobeLog.i(S_LOG_TAG, "onBackPressed handled by fragment, return true");
            return true;
        } else if (null != getDialog() && getDialog().isShowing()) {
            AdobeLog.i(S_LOG_TAG,
                    "onBackPressed not handled by fragment, dismiss fragment, return true");
            dismiss();
            return true;
        } else {
            AdobeLog.i(S_LOG_TAG,
                    "onBackPressed not handled by fragment, do nothing, return false");
        }
        return false;
    }

    @Override
    public void dismiss() {
        AdobeLog.i(S_LOG_TAG, "dismiss");
        mProviderListener.onDismiss();
        super.dismiss();
    }

    public void setThinProviderDialogSupport(AdobeThinProviderDialogSupport providerListener) {
        AdobeLog.i(S_LOG_TAG, "setThinProviderDialogSupport:" + providerListener);
        mProviderListener = providerListener;
    }

    @Override
    public final void notifySelectedMvpd(String mvpdId) {
        AdobeLog.i(S_LOG_TAG, "notifySelectedMvpd mvpdId:" + mvpdId);
        if (null != mProviderListener) {
            mProviderListener.setProvider(mvpdId);
        }
    }

    @Override
    public AdobePassWebViewClient getLoginWebViewClient() {
        AdobeLog.i(S_LOG_TAG, "getLoginWebViewClient");
        return null;
    }

    @Override
    public void onLoginSuccess() {
        AdobeLog.i(S_LOG_TAG, "onLoginSuccess");
    }

    @Override
    public void onLoginFailed(AdobeFailedSupporter.AdobeError error) {
        AdobeLog.i(S_LOG_TAG, "onLoginFailed:" + error);
    }

    @Override
    public void onReset() {
        AdobeLog.i(S_LOG_TAG, "onReset");
    }

    @Override
    public void onDestroyView() {
        AdobeLog.i(S_LOG_TAG, "onDestroyView");
        mProviderListener.onDismiss();
        super.onDestroyView();
    }

    protected AdobeThinProviderDialogSupport getProviderListener() {
        AdobeLog.i(S_LOG_TAG, "getProviderListener:" + mProviderListener);
        return mProviderListener;
    }
}
