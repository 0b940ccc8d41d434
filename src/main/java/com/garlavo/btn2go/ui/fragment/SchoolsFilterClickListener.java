package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * The school filter of the games page: opens the filter on the schools.
 */
class SchoolsFilterClickListener implements View.OnClickListener {

    private final GamesFragment fragment;

    SchoolsFilterClickListener(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showFilterDialog(GamesFragment.FilterType.SCHOOLS);
    }
}
