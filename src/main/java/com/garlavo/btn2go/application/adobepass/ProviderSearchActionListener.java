/*
 * Reacts to the search, done or go key of the provider search box by handing the typed text to the
 * fragment's selectProviderNamed.
 */
package com.garlavo.btn2go.application.adobepass;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The provider search box's action: picks the provider whose name was typed.
 */
class ProviderSearchActionListener implements TextView.OnEditorActionListener {

    private final BTNAdobePassLoginFragment fragment;

    ProviderSearchActionListener(BTNAdobePassLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_GO) {
            // Returning false for other actions lets the editor apply its default handling.
            return false;
        }
        fragment.selectProviderNamed(view.getText().toString());
        // Returning true marks the action as consumed.
        return true;
    }
}
