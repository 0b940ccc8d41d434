package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * The games of the nearest earlier day that has games.
 */
class PreviousDateClickListener implements View.OnClickListener {

    private final GamesFragment fragment;

    PreviousDateClickListener(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scheduleManager.loadPreviousGames(fragment.loadCallback);
    }
}
