/*
 * When the schools tab becomes checked, sets the GameFilterFragment's filterType to SCHOOLS, which
 * ItemClickListener reads, and shows the school list. Unchecking does nothing.
 */
package com.garlavo.btn2go.ui.fragment;

import android.widget.CompoundButton;

/**
 * The schools tab of the game filter: shows the schools.
 */
class SchoolsCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final GameFilterFragment fragment;

    SchoolsCheckListener(GameFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            fragment.filterType = GamesFragment.FilterType.SCHOOLS;
            fragment.showSchools();
        }
    }
}
