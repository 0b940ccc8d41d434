/*
 * On the broadcast, redraws the GamesFragment's rows from the data they already hold, without
 * loading again. If the adapter is not created yet, the broadcast is ignored.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Whether scores show changed: the game rows are drawn again.
 */
class ShowScoresChangedReceiver extends BroadcastReceiver {

    private final GamesFragment fragment;

    ShowScoresChangedReceiver(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
