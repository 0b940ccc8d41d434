/*
 * Maps a tapped suggestion to a provider by exact name match in the list given at construction,
 * then hides the keyboard and sends that provider's id to the login fragment.
 */
package com.garlavo.btn2go.application.adobepass;

import android.view.View;
import android.widget.AdapterView;

import com.garlavo.android.adobepass.bean.NLMvpd;

import java.util.ArrayList;

/**
 * A provider picked from the search box's suggestions: signs in with it.
 */
class ProviderSuggestionClickListener implements AdapterView.OnItemClickListener {

    private final BTNAdobePassLoginFragment fragment;
    private final ArrayList<NLMvpd> providers;

    ProviderSuggestionClickListener(BTNAdobePassLoginFragment fragment, ArrayList<NLMvpd> providers) {
        this.fragment = fragment;
        this.providers = providers;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // String.valueOf turns a null item into the text "null", so the equals call below never
        // throws.
        String name = String.valueOf(parent.getItemAtPosition(position));
        for (NLMvpd mvpd : providers) {
            // The first name match wins; with no match, the tap does nothing.
            if (name.equals(mvpd.getName())) {
                fragment.hideKeyboard();
                fragment.notifySelectedMvpd(mvpd.getId());
                return;
            }
        }
    }
}
