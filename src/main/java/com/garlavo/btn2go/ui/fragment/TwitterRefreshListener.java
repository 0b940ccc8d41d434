/*
 * Reloads the tweets of the selected feed when the list is pulled; the reply goes to the
 * fragment's statuses callback.
 */
package com.garlavo.btn2go.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull to refresh of the tweets: the selected feed is loaded again.
 */
class TwitterRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final GameSocialFragment fragment;

    TwitterRefreshListener(GameSocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no feeds there is nothing to load, so the refresh is ended here; otherwise the
        // spinner would stay up.
        if (fragment.twitterGames == null || fragment.twitterGames.isEmpty()) {
            refreshView.onRefreshComplete();
            return;
        }
        // selectedIndex picks the feed from twitterGames.
        fragment.socialLoader.loadStatuses(fragment.twitterGames.get(fragment.selectedIndex).getUrl(), fragment.statusesCallback);
    }
}
