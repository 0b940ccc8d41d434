/*
 * Empties the Adobe Pass login fragment's search box on click by setting its text to an empty
 * string, reading the fragment's searchBox field at each click.
 */
package com.garlavo.btn2go.application.adobepass;

import android.view.View;

/**
 * The search box's delete icon: clears the search.
 */
class SearchClearClickListener implements View.OnClickListener {

    private final BTNAdobePassLoginFragment fragment;

    SearchClearClickListener(BTNAdobePassLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchBox.setText("");
    }
}
