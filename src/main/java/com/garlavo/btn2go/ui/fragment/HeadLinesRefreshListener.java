/*
 * On a pull-to-refresh gesture, requests the headlines again for the fragment's schoolName through
 * its headLinesManager and hands the result to headLinesCallback. With no manager yet, nothing is
 * requested.
 */
package com.garlavo.btn2go.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh of the headlines: loads them again.
 */
class HeadLinesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final HeadLinesFragment fragment;

    HeadLinesRefreshListener(HeadLinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.headLinesManager != null) {
            fragment.headLinesManager.loadHeadLines(fragment.schoolName, fragment.headLinesCallback);
        }
    }
}
