/*
 * ActionBarActivity that mirrors each lifecycle callback it overrides into a CommonDelegate,
 * always after the platform's own handling, and exposes the delegate's request dispatch, readiness
 * check and task host. The nested ActionBarTask binds a ManagedTask to this activity's task host
 * by default. onTaskFlag is the host callback and does nothing here, so subclasses override it to
 * react.
 */
package com.garlavo.engine.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.garlavo.toolkit.core.task.ManagedTask;
import com.garlavo.toolkit.core.task.TaskHost;

public class CommonActionBarActivity extends ActionBarActivity implements CommonDelegate.CommonHost {

    /**
     * Final and built at field initialization, so it exists before onCreate and every callback
     * reaches the same instance.
     */
    private final CommonDelegate delegate = new CommonDelegate(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super, so the delegate's teardown runs once the platform has handled
        // destruction.
        delegate.onDestroy();
    }

    /**
     * Passes the reason code to the delegate unchanged.
     */
    public void dispatchRequest(int reason) {
        delegate.dispatchRequest(reason);
    }

    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void onTaskFlag(int flag, boolean add) {

    }

    public TaskHost getTaskHost() {
        return delegate.getTaskHost();
    }

    /**
     * Inner, non-static class, so each task must be created from an instance of this activity, for
     * example inside a subclass.
     */
    public abstract class ActionBarTask<Result> extends ManagedTask<Result> {

        public ActionBarTask() {
            // Takes the enclosing activity's task host from getTaskHost at construction time.
            this(CommonActionBarActivity.this.getTaskHost());
        }

        public ActionBarTask(TaskHost taskHost) {
            super(taskHost);
        }

    }

}
