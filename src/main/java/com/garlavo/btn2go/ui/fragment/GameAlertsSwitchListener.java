/*
 * Saves the game-alerts preference and starts or stops the shared GameAlertScheduler to match. The
 * stored setting and the running scheduler therefore follow the same switch, with the preference
 * written first, using the SettingsFragment's activity as the context.
 */
package com.garlavo.btn2go.ui.fragment;

import android.widget.CompoundButton;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.util.PreferenceUtils;

/**
 * The game alerts setting: the alerts run while it is on.
 */
class GameAlertsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    GameAlertsSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PreferenceUtils.setGameAlertsEnabled(fragment.getActivity(), checked);
        if (checked) {
            AppContainer.GameAlertScheduler.getInstance().start();
        } else {
            AppContainer.GameAlertScheduler.getInstance().stop();
        }
    }
}
