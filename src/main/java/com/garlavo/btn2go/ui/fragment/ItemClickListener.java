/*
 * Marks the clicked filter row as selected in its GameFilterFragment, recording the position both
 * as selectedIndex and as the school or sport choice for the current filter type.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * A row of the game filter list: it becomes the selected school or sport.
 */
class ItemClickListener implements View.OnClickListener {

    private final GameFilterFragment.FilterAdapter adapter;
    private final int position;

    ItemClickListener(GameFilterFragment.FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        GameFilterFragment fragment = adapter.getFragment();
        fragment.selectedIndex = position;
        // Any type other than SCHOOLS is stored as the sport selection.
        if (fragment.filterType == GamesFragment.FilterType.SCHOOLS) {
            fragment.selectedSchool = position;
        } else {
            fragment.selectedSport = position;
        }
        // The adapter is notified so the rows are redrawn with the new selection.
        adapter.notifyDataSetChanged();
    }
}
