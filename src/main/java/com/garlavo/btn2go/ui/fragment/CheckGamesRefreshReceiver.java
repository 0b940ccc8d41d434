package com.garlavo.btn2go.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The games' access may have changed: the day shown is loaded again, quietly.
 */
class CheckGamesRefreshReceiver extends BroadcastReceiver {

    private final GamesFragment fragment;

    CheckGamesRefreshReceiver(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.scheduleManager != null) {
            fragment.scheduleManager.loadGames(fragment.new GamesLoadCallback(false));
        }
    }
}
