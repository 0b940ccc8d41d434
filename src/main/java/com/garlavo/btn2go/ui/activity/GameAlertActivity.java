/*
 * Shows a GameAlertFragment in the content frame under a fixed alert title, and the home button
 * closes the activity.
 */
package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.fragment.GameAlertFragment;

public class GameAlertActivity extends BTNBaseActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);

        setContentView(R.layout.activity_game_alert);
        getSupportActionBar().setTitle(getString(R.string.ALERT_FRAGMENT_TITLE));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is not added to the back stack, so Back leaves the activity rather than
        // emptying the frame.
        ft.replace(R.id.content, new GameAlertFragment());
        ft.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superIsProcessed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() closes this screen at once instead of running the activity's own back
                // handling. Other menu items fall through to the superclass.
                finish();
                break;
            default:
                superIsProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return superIsProcessed;
    }
}
