/*
 * Activity that sends onCreate, onPostCreate and onDestroy through an ActivityDelegate and marks
 * them final so subclasses cannot skip it. The superOn* methods expose the CommonActivity versions
 * that those final overrides hide, for use through the ActivityDelegateHost interface.
 */
package com.garlavo.engine.ui.activity;

import android.os.Bundle;

public class BaseActivity extends CommonActivity implements ActivityDelegate.ActivityDelegateHost {

    /**
     * Field initializer, so the delegate exists before onCreate runs; this activity fills both
     * constructor arguments.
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
        // Reaches CommonActivity.onCreate, so its CommonDelegate setup still happens.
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
        // Passes null in place of any saved state.
        super.onCreate(null);
    }

    @Override
    public void superOnDestroyAlt() {
        // Identical superclass call to superOnDestroy.
        super.onDestroy();
    }

}
