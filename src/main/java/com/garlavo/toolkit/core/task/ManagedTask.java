package com.garlavo.toolkit.core.task;

import com.garlavo.library.network.error.NetworkError;
import com.garlavo.toolkit.task.executor.TaskExecutor;

/**
 * Background work of a screen, bound to the screen's TaskHost: onPreExecute on the main thread,
 * doInBackground on a background thread, then onPostExecute with its result or onError with what
 * it threw, on the main thread once the screen can take it (late when it was held back while the
 * screen was paused). Nothing is delivered after the screen is destroyed or the task cancelled.
 * <p>
 * The hooks also answer to their second names (onPrepare, runInBackground, onResult, onFailure);
 * a subclass overrides one of each pair.
 */
public abstract class ManagedTask<Result> {

    private final TaskHost taskHost;
    private volatile boolean cancelled;

    public ManagedTask(TaskHost taskHost) {
        this.taskHost = taskHost;
    }

    /**
     * Starts the task; call on the main thread.
     */
    public final void execute() {
        if (cancelled || taskHost.isDestroyed()) {
            return;
        }
        if (!onPreExecute(false)) {
            return;
        }
        taskHost.executeInBackground(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                NetworkError error = null;
                try {
                    result = doInBackground();
                } catch (RuntimeException e) {
                    error = new NetworkError(e);
                }
                final Result outcome = result;
                final NetworkError failure = error;
                taskHost.deliver(new TaskExecutor.Delivery() {
                    @Override
                    public void deliver(boolean late) {
                        if (cancelled) {
                            return;
                        }
                        if (failure != null) {
                            onError(failure, late);
                        } else {
                            onPostExecute(outcome, late);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * @param silent the task runs without showing its progress (execute() shows it: false)
     * @return false to drop the task
     */
    protected boolean onPreExecute(boolean silent) {
        return onPrepare(silent);
    }

    protected boolean onPrepare(boolean silent) {
        return true;
    }

    protected Result doInBackground() {
        return runInBackground();
    }

    protected Result runInBackground() {
        return null;
    }

    protected void onPostExecute(Result result, boolean late) {
        onResult(result, late);
    }

    protected void onResult(Result result, boolean late) {
    }

    protected void onError(NetworkError error, boolean late) {
        onFailure(error, late);
    }

    protected void onFailure(NetworkError error, boolean late) {
    }
}
