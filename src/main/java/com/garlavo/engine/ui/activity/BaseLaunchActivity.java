/*
 * Launch screen that forwards creation, new intents, restart, stop and state saving to a
 * LaunchDelegate, each after the platform call. Because it extends CommonActivity, the
 * CommonDelegate lifecycle also runs first through each super call. The delegate closes the screen
 * through finishLaunch, and setLaunchFlag passes a flag on to it.
 */
package com.garlavo.engine.ui.activity;

import android.content.Intent;
import android.os.Bundle;

public class BaseLaunchActivity extends CommonActivity implements LaunchDelegate.LaunchHost {

    private LaunchDelegate delegate = new LaunchDelegate(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super runs first, which also runs CommonActivity's delegate before this one.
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
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passed straight to the delegate.
     */
    public void setLaunchFlag(boolean conflict) {
        delegate.setLaunchFlag(conflict);
    }

    @Override
    public void finishLaunch() {
        finish();
    }

}
