/*
 * Passes a tapped grid provider's id to the login fragment when that provider is clickable and is
 * found in the list given at construction.
 */
package com.garlavo.btn2go.application.adobepass;

import android.view.View;
import android.widget.AdapterView;

import com.garlavo.android.adobepass.bean.NLMvpd;

import java.util.ArrayList;

/**
 * A tap on a provider of the grid: signs in with it.
 */
class ProviderGridClickListener implements AdapterView.OnItemClickListener {

    private final BTNAdobePassLoginFragment fragment;
    private final ArrayList<NLMvpd> providers;

    ProviderGridClickListener(BTNAdobePassLoginFragment fragment, ArrayList<NLMvpd> providers) {
        this.fragment = fragment;
        this.providers = providers;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NLMvpd mvpd = (NLMvpd) parent.getItemAtPosition(position);
        // Membership uses NLMvpd's equals, so a null item, or one missing from that list even
        // though the grid shows it, is ignored.
        if (mvpd != null && providers.contains(mvpd) && mvpd.isClickable()) {
            fragment.notifySelectedMvpd(mvpd.getId());
        }
    }
}
