/*
 * Keeps the register form's stateRequired flag and the state spinner's enabled state in step with
 * the chosen country. RegisterClickListener later reads that flag to decide whether a state is
 * needed.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * The billing country: a US address needs its state; the state list is usable only then.
 */
class CountrySelectionListener implements AdapterView.OnItemSelectedListener {

    private final RegisterFragment fragment;

    CountrySelectionListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check covers a position past countryValues: position 3 with three values
        // yields false instead of an exception.
        fragment.stateRequired = position < fragment.countryValues.size() && "US".equals(fragment.countryValues.get(position));
        fragment.stateSpinner.setEnabled(fragment.stateRequired);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        fragment.stateRequired = false;
        fragment.stateSpinner.setEnabled(false);
    }
}
