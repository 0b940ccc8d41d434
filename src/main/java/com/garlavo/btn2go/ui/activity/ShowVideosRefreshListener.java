package com.garlavo.btn2go.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The video list: a pull from the start loads its first page again, a pull from the end the next
 * page.
 */
class ShowVideosRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final ShowVideosDetailActivity activity;

    ShowVideosRefreshListener(ShowVideosDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(activity.adapter == null ? 1 : activity.adapter.getPageNumber() + 1);
    }

    private void load(int page) {
        activity.searchVideos(InitialSearchRunnable.schoolOf(activity), page, activity.new SearchCallback(page));
    }
}
