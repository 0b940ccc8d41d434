package com.garlavo.engine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlavo.toolkit.core.task.ManagedTask;
import com.garlavo.toolkit.core.task.TaskHost;

/**
 * A fragment whose tasks (FragmentTask) deliver their outcomes while it is resumed, are held while
 * it is paused and are dropped when it is destroyed. Back goes to isReady first.
 */
public class BaseFragment extends Fragment implements FragmentCallback {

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

    /**
     * Runs this fragment's tasks (the managers and loaders it creates take it too).
     */
    public TaskHost getExecutor() {
        return taskHost;
    }

    public TaskHost getRequestQueue() {
        return taskHost;
    }

    public abstract class FragmentTask extends ManagedTask<Object> {

        public FragmentTask() {
            super(taskHost);
        }
    }
}
