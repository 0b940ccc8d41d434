package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * The games of the nearest later day that has games.
 */
class NextDateClickListener implements View.OnClickListener {

    private final GamesFragment fragment;

    NextDateClickListener(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scheduleManager.loadNextGames(fragment.loadCallback);
    }
}
