package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garlavo.toolkit.core.task.TaskHost;

/**
 * Ties a screen's tasks to its life cycle: task outcomes are handed to the screen while it is
 * resumed, kept while it is paused (after onSaveInstanceState no fragment may change) and dropped
 * once it is destroyed. The host hears of running and kept tasks through onTaskFlag.
 */
public class CommonDelegate implements TaskHost.FlagListener {

    public interface CommonHost {
        /**
         * @param flag TaskHost.FLAG_RUNNING or TaskHost.FLAG_PENDING
         * @param add  whether the flag is now set
         */
        void onTaskFlag(int flag, boolean add);
    }

    private final CommonHost host;
    private final Activity activity;
    private final TaskHost taskHost;

    public CommonDelegate(CommonHost host, Activity activity) {
        this.host = host;
        this.activity = activity;
        this.taskHost = new TaskHost(this);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        taskHost.setReady(true);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause() {
        taskHost.setReady(false);
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
        taskHost.setReady(false);
    }

    public void onDestroy() {
        taskHost.destroy();
    }

    /**
     * Hands over what reason names now: TaskHost.FLAG_PENDING delivers the kept task outcomes if
     * the screen is ready.
     */
    public void dispatchRequest(int reason) {
        if (reason == TaskHost.FLAG_PENDING) {
            taskHost.dispatchPending();
        }
    }

    /**
     * True while the screen is resumed and not finishing.
     */
    public boolean isReady() {
        return taskHost.isReady() && !activity.isFinishing();
    }

    public TaskHost getTaskHost() {
        return taskHost;
    }

    @Override
    public void onTaskFlag(int flag, boolean add) {
        host.onTaskFlag(flag, add);
    }
}
