package com.garlavo.btn2go.ui.fragment;

import android.widget.CompoundButton;

/**
 * The away team's tab of a game's headlines: shows that school's headlines.
 */
class AwayTabCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final GameHeadLinesFragment fragment;

    AwayTabCheckedListener(GameHeadLinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            fragment.showTeamHeadlines(fragment.awayTeam);
        }
    }
}
