/*
 * Copies a row's game-end switch into its UIGameAlert and writes the alert back to the shared
 * alert store.
 */
package com.garlavo.btn2go.ui.fragment;

import android.widget.CompoundButton;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIGameAlert;

/**
 * An alert's "game ends" switch: kept with the alert.
 */
class FinishAlertListener implements CompoundButton.OnCheckedChangeListener {

    private final GameAlertFragment.AlertItemHolder holder;
    private final GameAlertFragment fragment;
    private final UIGameAlert alert;

    FinishAlertListener(GameAlertFragment.AlertItemHolder holder, GameAlertFragment fragment, UIGameAlert alert) {
        this.holder = holder;
        this.fragment = fragment;
        this.alert = alert;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // An unchanged value returns early, so setting the switch to what the alert already holds
        // causes no store write.
        if (alert.isFinishAlertEnabled() == checked) {
            return;
        }
        alert.setIsFinishAlertEnabled(checked);
        AppContainer.GameAlertStore store = AppContainer.GameAlertStore.getInstance();
        // With no store instance, the alert object is still changed in memory but nothing is
        // saved.
        if (store != null) {
            store.update(alert);
        }
    }
}
