/*
 * Handles a click in one of two modes fixed by the constructor used. With a RegisterFragment it
 * steps back one screen, closing the activity when nothing is left to go back to. With a
 * GameAlertFragment and an alert, it removes that alert from the scheduler and refreshes the
 * fragment's rows from the alert store.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIGameAlert;

import java.util.List;

/**
 * The back button of a form (back to the screen before it), or the delete button behind a game
 * alert row (the alert is removed).
 */
class BackClickListener implements View.OnClickListener {

    /**
     * Set only by the first constructor, and a non-null value selects the back-navigation mode in
     * onClick.
     */
    private final RegisterFragment registerFragment;
    private final GameAlertFragment alertFragment;
    private final UIGameAlert alert;

    BackClickListener(RegisterFragment fragment) {
        this.registerFragment = fragment;
        this.alertFragment = null;
        this.alert = null;
    }

    BackClickListener(GameAlertFragment.AlertItemHolder holder, GameAlertFragment fragment, UIGameAlert alert) {
        this.registerFragment = null;
        this.alertFragment = fragment;
        this.alert = alert;
    }

    @Override
    public void onClick(View v) {
        if (registerFragment != null) {
            // popBackStackImmediate returns false when the stack is empty, so this form was the
            // first screen and the activity itself is closed.
            if (!registerFragment.getFragmentManager().popBackStackImmediate()) {
                registerFragment.getActivity().finish();
            }
            return;
        }
        AppContainer.GameAlertScheduler.getInstance().removeAlert(alert);
        AppContainer.GameAlertStore store = AppContainer.GameAlertStore.getInstance();
        // The list is read again after the removal. If the store or the adapter is missing, the
        // rows are left as they are.
        List<UIGameAlert> alerts = store == null ? null : store.getAlerts();
        if (alerts != null && alertFragment.adapter != null) {
            alertFragment.adapter.updateAlerts(alerts);
            alertFragment.adapter.notifyDataSetChanged();
        }
    }
}
