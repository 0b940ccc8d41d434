/*
 * ActionBarActivity that forwards creation, new intents, restart, stop and state saving to a
 * LaunchDelegate, each after the platform call. The delegate can close the screen through
 * finishLaunch, which calls finish; onDestroy is not forwarded.
 */
package com.garlavo.engine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class BaseLaunchActionBarActivity extends ActionBarActivity implements LaunchDelegate.LaunchHost {

    private LaunchDelegate delegate = new LaunchDelegate(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, as the platform requires, before the delegate reads the saved
        // state.
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The delegate writes after super, so its entries go into the bundle the platform has
        // already filled.
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finishLaunch() {
        finish();
    }

}
