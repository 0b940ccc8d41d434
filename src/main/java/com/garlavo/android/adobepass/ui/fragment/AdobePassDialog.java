/*
 * Dialog that hands the back key to a listener: onKeyUp turns a tracked, uncanceled BACK release
 * into the listener's answer, and any other key release reports unhandled.
 */
package com.garlavo.android.adobepass.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class AdobePassDialog extends Dialog {

    private final OnBackPressedListener mOnBackPressedListener;

    public AdobePassDialog(final Context context, final int themeResId,
            OnBackPressedListener onBackPressedListener) {
        super(context, themeResId);
        mOnBackPressedListener = onBackPressedListener;
    }

    @Override
    @Deprecated
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected boolean onFragmentBackPressed() {
        return mOnBackPressedListener.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a release that followed a tracked press and was not canceled counts, so a stray
        // BACK up without its down is ignored and returns false.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && event.isTracking() && !event.isCanceled()) {
            return onFragmentBackPressed();
        }
        return false;
    }
}
