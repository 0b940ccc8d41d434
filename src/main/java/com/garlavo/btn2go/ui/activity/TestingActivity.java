/*
 * Hosts TestingFragment in the testing_content container after the base superOnCreate runs; the
 * home button closes the screen.
 */
package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.fragment.TestingFragment;

public class TestingActivity extends BTNBaseActivity {

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.testing_content, new TestingFragment());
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
