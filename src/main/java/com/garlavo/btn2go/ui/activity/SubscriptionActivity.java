/*
 * Shows the user's current subscriptions by placing SubscriptionsFragment in the layout's content
 * container under a fixed action bar title; the home button closes the screen.
 */
package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.fragment.SubscriptionsFragment;

public class SubscriptionActivity extends BTNBaseActivity {
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.activity_current_subs);
        getSupportActionBar().setTitle(getString(R.string.SUBSCRIPTION_FRAGMENT_TITLE));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so a recreated activity ends
        // with a single SubscriptionsFragment.
        fragmentTransaction.replace(R.id.content, new SubscriptionsFragment());
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes this activity rather than navigating to a parent screen.
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
