/*
 * FragmentActivity that mirrors each lifecycle callback it overrides into a CommonDelegate, always
 * after the platform's own handling, and exposes the delegate's task host. onTaskFlag is the host
 * callback and is empty here, so subclasses override it to react; unlike the action-bar version,
 * no request dispatch, readiness check or nested task class is offered.
 */
package com.garlavo.engine.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garlavo.toolkit.core.task.TaskHost;

public class CommonActivity extends FragmentActivity implements CommonDelegate.CommonHost {

    /**
     * Final field initializer, so the same delegate exists before onCreate and serves every
     * callback.
     */
    private final CommonDelegate delegate = new CommonDelegate(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super first, as the platform requires, then the delegate with the same saved state.
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The delegate adds to the bundle after the platform has written its own state.
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Delegate teardown runs after the platform's onDestroy.
        delegate.onDestroy();
    }

    public TaskHost getTaskHost() {
        return delegate.getTaskHost();
    }

    @Override
    public void onTaskFlag(int flag, boolean add) {

    }

}
