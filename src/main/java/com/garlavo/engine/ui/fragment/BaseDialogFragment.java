package com.garlavo.engine.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garlavo.toolkit.core.task.ManagedTask;
import com.garlavo.toolkit.core.task.TaskHost;

/**
 * A dialog fragment whose tasks (DialogTask) deliver their outcomes while it is resumed, are held
 * while it is paused and are dropped when it is destroyed.
 */
public class BaseDialogFragment extends DialogFragment {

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

    public TaskHost getExecutor() {
        return taskHost;
    }

    public abstract class DialogTask extends ManagedTask<Object> {

        public DialogTask() {
            super(taskHost);
        }
    }
}
