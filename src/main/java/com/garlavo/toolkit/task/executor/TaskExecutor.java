package com.garlavo.toolkit.task.executor;

/**
 * Runs a task's work off the main thread and hands its outcome back on the main thread at a time
 * the screen that owns it can take it.
 */
public interface TaskExecutor {

    /**
     * Runs work on a background thread.
     */
    void executeInBackground(Runnable work);

    /**
     * Runs the outcome on the main thread: at once while the owner is ready, else as soon as it
     * becomes ready again (then with late set). Dropped once the owner is destroyed.
     */
    void deliver(Delivery outcome);

    interface Delivery {
        void deliver(boolean late);
    }
}
