/*
 * Receives a game's list of tweet feeds, stores it on GameSocialFragment and rebuilds the feed
 * tabs. It then chains into a second request for the first feed's statuses, through the fragment's
 * own socialLoader and statusesCallback.
 */
package com.garlavo.btn2go.ui.fragment;

import com.garlavo.btn2go.application.nlservices.bean.BTNGameTwitter;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;

import java.util.List;

/**
 * The tweet feeds of the game came in: a tab for each, and the first feed's tweets are loaded.
 */
class GamesResultCallback implements ResultCallback<List<BTNGameTwitter>> {

    private final GameSocialFragment fragment;

    GamesResultCallback(GameSocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart(RequestResult result) {
        // A silent request keeps the current content on screen. Otherwise the content is hidden
        // while loading and any empty message is cleared.
        if (!result.isSilent()) {
            fragment.setContentShown(false);
            if (fragment.getEmptyView() != null) {
                fragment.getEmptyView().setMessageShown(false);
            }
        }
    }

    @Override
    public void onSuccess(List<BTNGameTwitter> feeds, RequestResult result) {
        fragment.twitterGames = feeds;
        // The tabs are rebuilt even for a null or empty list, before the empty message is shown.
        fragment.buildTwitterTabs();
        if (feeds == null || feeds.isEmpty()) {
            if (fragment.getEmptyView() != null) {
                fragment.getEmptyView().setMessageShown(true);
            }
            return;
        }
        // selectedIndex is set to 0 to match the feed whose statuses are requested next.
        fragment.selectedIndex = 0;
        fragment.socialLoader.loadStatuses(feeds.get(0).getUrl(), fragment.statusesCallback);
    }

    @Override
    public void onFailure(RequestResult result) {
        if (fragment.getEmptyView() != null) {
            fragment.getEmptyView().setMessageShown(true);
        }
    }
}
