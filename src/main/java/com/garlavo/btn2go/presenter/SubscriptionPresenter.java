/*
 * Loads the signed-in account's subscriptions with one background request through the inherited
 * loader. The callback receives the list, or an empty list when the response has none.
 */
package com.garlavo.btn2go.presenter;

import android.content.Context;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNAccountSubscriptionsRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNAccountSubscriptionsResponse;
import com.garlavo.btn2go.bean.UISubscription;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The subscriptions of the signed-in account (/account/subscriptions).
 */
public class SubscriptionPresenter extends DataLoader {

    public SubscriptionPresenter(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    public void loadSubscriptions(ResultCallback<List<UISubscription>> callback) {
        // Not silent, so the callback's onStart and onSuccess both receive non-silent results.
        load(callback, false, new Callable<List<UISubscription>>() {
            @Override
            public List<UISubscription> call() throws Exception {
                BTNAccountSubscriptionsResponse response =
                        AppContainer.ApiManager.getInstance().execute(new BTNAccountSubscriptionsRequest());
                // A missing subs list becomes an empty list, so the callback never gets null.
                return response.getSubs() == null ? new ArrayList<UISubscription>() : response.getSubs();
            }
        });
    }
}
