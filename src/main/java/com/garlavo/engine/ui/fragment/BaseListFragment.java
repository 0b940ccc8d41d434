package com.garlavo.engine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.garlavo.toolkit.core.task.ManagedTask;
import com.garlavo.toolkit.core.task.TaskHost;

/**
 * A list fragment whose tasks (ListTask) deliver their outcomes while it is resumed, are held
 * while it is paused and are dropped when it is destroyed. Back goes to isReady first.
 */
public class BaseListFragment extends ListFragment implements FragmentCallback {

    private final TaskHost taskHost = new TaskHost(null);

    @Override
    public void onResume() {
        super.onResume();
        taskHost.setReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        taskHost.setReady(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        taskHost.setReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        taskHost.destroy();
    }

    /**
     * Back pressed: return true when the fragment handled it. Nothing by default.
     */
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        return isReady();
    }

    public TaskHost getExecutor() {
        return taskHost;
    }

    public abstract class ListTask extends ManagedTask<Object> {

        public ListTask() {
            super(taskHost);
        }
    }
}
