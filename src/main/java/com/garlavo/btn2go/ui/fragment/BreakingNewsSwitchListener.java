/*
 * Saves the switch's new checked state as the breaking-news preference, using the owning
 * GameAlertFragment's activity as the context.
 */
package com.garlavo.btn2go.ui.fragment;

import android.widget.CompoundButton;

import com.garlavo.btn2go.util.PreferenceUtils;

/**
 * The breaking news alerts setting.
 */
class BreakingNewsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final GameAlertFragment fragment;

    BreakingNewsSwitchListener(GameAlertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PreferenceUtils.setBreakingNewsEnabled(fragment.getActivity(), checked);
    }
}
