/*
 * When the sports tab becomes checked, sets the GameFilterFragment's filterType to SPORTS, which
 * ItemClickListener reads, and shows the sport list. Unchecking does nothing.
 */
package com.garlavo.btn2go.ui.fragment;

import android.widget.CompoundButton;

/**
 * The sports tab of the game filter: shows the sports.
 */
class SportsCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final GameFilterFragment fragment;

    SportsCheckListener(GameFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            fragment.filterType = GamesFragment.FilterType.SPORTS;
            fragment.showSports();
        }
    }
}
