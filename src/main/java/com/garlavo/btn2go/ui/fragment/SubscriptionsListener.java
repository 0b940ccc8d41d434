/*
 * Fills the SubscriptionsFragment's list with the subscriptions a request returns. The first reply
 * creates and attaches the adapter, and later replies swap its data and notify it. A failure
 * leaves the list as it is and shows the empty view.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

import com.garlavo.btn2go.bean.UISubscription;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;

import java.util.List;

/**
 * The account's subscriptions came in: the list shows them (the empty text when there are none).
 */
class SubscriptionsListener implements ResultCallback<List<UISubscription>> {

    private final SubscriptionsFragment fragment;

    SubscriptionsListener(SubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<UISubscription> subscriptions, RequestResult result) {
        if (fragment.adapter == null) {
            fragment.adapter = fragment.new SubscriptionAdapter(subscriptions);
            fragment.subscriptionList.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.setSubscriptions(subscriptions);
            fragment.adapter.notifyDataSetChanged();
        }
        // An empty reply makes the empty view visible even though the adapter is set; any other
        // reply hides it.
        fragment.emptyView.setVisibility(subscriptions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(RequestResult result) {
        fragment.emptyView.setVisibility(View.VISIBLE);
    }
}
