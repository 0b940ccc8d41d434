package com.garlavo.btn2go.ui.fragment;

import android.widget.CompoundButton;

/**
 * The home team's tab of a game's headlines: shows that school's headlines.
 */
class HomeTabCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final GameHeadLinesFragment fragment;

    HomeTabCheckedListener(GameHeadLinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            fragment.showTeamHeadlines(fragment.homeTeam);
        }
    }
}
