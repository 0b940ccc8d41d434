/*
 * Groups purchase items by their group key for display, and forwards a chosen item to the hosting
 * activity when that activity implements the purchase callback. Neither method calls load, so the
 * loader base adds only context and cancellation here.
 */
package com.garlavo.btn2go.purchase;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.garlavo.btn2go.bean.UIPurchaseItem;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.btn2go.ui.activity.BaseGuestActivity;
import com.garlavo.btn2go.ui.fragment.LoginFragment;
import com.garlavo.toolkit.core.task.TaskHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The BTN+ packages by group ("CONFERENCE PASS", "SCHOOL PASS", "INTERNATIONAL PASS"), and the
 * purchase of one: the purchase form of the screen (LoginFragment.PurchaseCallback).
 */
public class PurchaseManager extends DataLoader {

    public PurchaseManager(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    /**
     * Null for null.
     */
    public static HashMap<String, List<UIPurchaseItem>> groupItems(List<UIPurchaseItem> items) {
        if (items == null) {
            return null;
        }
        HashMap<String, List<UIPurchaseItem>> groups = new HashMap<String, List<UIPurchaseItem>>();
        for (UIPurchaseItem item : items) {
            // Items keep their list order within a group. For example, A(CONF), B(SCHOOL), C(CONF)
            // gives CONF:[A, C] and SCHOOL:[B]. Items with a null group share the null key, and
            // the map's iteration order is not the input order.
            List<UIPurchaseItem> group = groups.get(item.getGroup());
            if (group == null) {
                group = new ArrayList<UIPurchaseItem>();
                groups.put(item.getGroup(), group);
            }
            group.add(item);
        }
        return groups;
    }

    public void purchase(UIPurchaseItem item, Fragment fragment) {
        // A detached fragment, whose getActivity is null, or an activity without the callback
        // makes this a silent no-op.
        if (fragment.getActivity() instanceof LoginFragment.PurchaseCallback) {
            ((LoginFragment.PurchaseCallback) fragment.getActivity()).onPurchaseChosen(BaseGuestActivity.purchaseMode(), item);
        }
    }
}
