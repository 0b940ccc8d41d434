/*
 * Activity that sends onCreate, onPostCreate and onDestroy through an ActivityDelegate, marking
 * them final so subclasses cannot skip it. Because those final overrides hide the
 * CommonActionBarActivity versions, the superOn* methods expose them for the ActivityDelegateHost
 * interface to reach.
 */
package com.garlavo.engine.ui.activity;

import android.os.Bundle;

public class BaseActionBarActivity extends CommonActionBarActivity implements ActivityDelegate.ActivityDelegateHost {

    /**
     * Built during field initialization, so it exists before onCreate is called, with this
     * activity passed as both constructor arguments.
     */
    private ActivityDelegate delegate = new ActivityDelegate(this, this);

    @Override
    @Deprecated
    protected final void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    @Override
    @Deprecated
    protected final void onPostCreate(Bundle savedInstanceState) {
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    @Deprecated
    protected final void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        // Reaches CommonActionBarActivity.onCreate, so its CommonDelegate setup still runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void superOnPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void superOnDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void superOnCreateNull() {
        // Creates the superclass with a null bundle, as if no state had been saved.
        super.onCreate(null);
    }

    @Override
    public void superOnDestroyAlt() {
        // Same superclass call as superOnDestroy.
        super.onDestroy();
    }

}
