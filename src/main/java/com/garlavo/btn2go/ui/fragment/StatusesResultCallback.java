/*
 * Puts a loaded tweet list into the GameSocialFragment's pull-to-refresh list and ends the refresh
 * in both outcomes. The adapter is built on the first success and reused after that. A failure
 * hides the content and shows the empty message only when no load has succeeded yet, so tweets
 * already on screen stay.
 */
package com.garlavo.btn2go.ui.fragment;

import com.garlavo.btn2go.bean.UITwitterStatus;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;

import java.util.List;

/**
 * The tweets of the selected feed came in: the list shows them.
 */
class StatusesResultCallback implements ResultCallback<List<UITwitterStatus>> {

    private final GameSocialFragment fragment;

    StatusesResultCallback(GameSocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<UITwitterStatus> statuses, RequestResult result) {
        // Set on every success, so any later failure leaves the shown tweets in place.
        fragment.hasLoaded = true;
        fragment.setContentShown(true);
        // The adapter is created and attached once; later replies only replace its items.
        if (fragment.socialAdapter == null) {
            fragment.socialAdapter = fragment.new TwitterStatusAdapter(fragment.getActivity());
            fragment.twitterList.getRefreshableView().setAdapter(fragment.socialAdapter);
        }
        fragment.socialAdapter.updateItems(statuses);
        fragment.twitterList.onRefreshComplete();
    }

    @Override
    public void onFailure(RequestResult result) {
        fragment.twitterList.onRefreshComplete();
        if (!fragment.hasLoaded) {
            fragment.setContentShown(false);
            if (fragment.getEmptyView() != null) {
                fragment.getEmptyView().setMessageShown(true);
            }
        }
    }
}
