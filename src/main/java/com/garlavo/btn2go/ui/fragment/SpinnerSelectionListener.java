package com.garlavo.btn2go.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * The card expiry and state lists: a chosen entry clears the error shown on the list.
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    private final RegisterFragment fragment;

    SpinnerSelectionListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0 && view instanceof TextView) {
            ((TextView) view).setError(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
