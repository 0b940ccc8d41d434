package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * The sport filter of the games page: opens the filter on the sports.
 */
class SportsFilterClickListener implements View.OnClickListener {

    private final GamesFragment fragment;

    SportsFilterClickListener(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showFilterDialog(GamesFragment.FilterType.SPORTS);
    }
}
